/*
 * Home tab: on first show, lists the products in the home reply; a null data shows the no-data
 * state.
 */
package com.hp.lingquanshenqi

import com.hp.lingquanshenqi.base.ListFragment
import com.hp.lingquanshenqi.bean.Home
import com.hp.lingquanshenqi.module.HttpRequests

class HomeFragment : ListFragment() {
    override fun lazyLoadData() = HttpRequests.getHome(adapter.load<Home> { it.data?.list })
}
