/*
 * Brand tab: on first show, fetches page 1 of up to 20 "brand" topics and lists them, and a tap
 * opens that brand's products.
 */
package com.hp.lingquanshenqi

import com.hp.lingquanshenqi.base.ListFragment
import com.hp.lingquanshenqi.bean.BannerData
import com.hp.lingquanshenqi.module.HttpRequests

class BrandFragment : ListFragment() {
    override fun lazyLoadData() = HttpRequests.getTopicOrBrand(adapter.load<BannerData> { it.list }, 1, "brand", 20)
}
