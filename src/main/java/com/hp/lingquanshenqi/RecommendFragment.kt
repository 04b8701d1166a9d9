/*
 * Recommended tab: on first show, loads page 1 of the agent's products with no filter, because
 * every optional query is null and so omitted.
 */
package com.hp.lingquanshenqi

import com.hp.lingquanshenqi.base.ListFragment
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.HttpRequests

class RecommendFragment : ListFragment() {
    override fun lazyLoadData() = HttpRequests.getProduct(adapter.load<ProductData> { it.list }, 1,
            null, null, null, null, null, null, null, null, null, Constant.AGENTID)
}
