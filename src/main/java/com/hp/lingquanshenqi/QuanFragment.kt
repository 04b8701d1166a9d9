/*
 * On first show, loads page 1 of the agent's products with the quanprice filter set to 1.
 */
package com.hp.lingquanshenqi

import com.hp.lingquanshenqi.base.ListFragment
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.HttpRequests

/**
 * Products that carry a coupon. Its tab hides the action bar, so it shows its own title.
 */
class QuanFragment : ListFragment() {
    override val title get() = getString(R.string.title_quan)

    /**
     * Arguments follow TaoService.getProduct, so the lone 1 is quanprice; the null arguments are
     * left out of the query.
     */
    override fun lazyLoadData() = HttpRequests.getProduct(adapter.load<ProductData> { it.list }, 1,
            null, null, null, null, null, 1, null, null, null, Constant.AGENTID)
}
