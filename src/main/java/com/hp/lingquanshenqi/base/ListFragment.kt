/*
 * Inflates layout_list as the fragment's view and binds a ProductAdapter to it once the view
 * exists; subclasses start their request through that adapter in lazyLoadData.
 */
package com.hp.lingquanshenqi.base

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.lingquanshenqi.R
import com.hp.lingquanshenqi.adapter.ProductAdapter

/**
 * A main-screen tab showing one list; a tab with a title shows it in its own toolbar.
 */
abstract class ListFragment : BaseFragment() {
    lateinit var adapter: ProductAdapter
    open val title: String? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must come before super, which returns mView.
        mView = inflater!!.inflate(R.layout.layout_list, container, false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {
        adapter = ProductAdapter(view!!)
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        // A null title hides the list's toolbar; otherwise the toolbar shows the title.
        if (title == null) toolbar.visibility = View.GONE else toolbar.title = title
    }
}
