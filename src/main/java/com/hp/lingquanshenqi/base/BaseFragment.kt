/*
 * State: loaded limits lazyLoadData to one call per fragment instance, and rxSubscriptions
 * collects subscriptions that are cleared when the view is destroyed.
 */
package com.hp.lingquanshenqi.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import rx.subscriptions.CompositeSubscription

/**
 * A subclass inflates its layout into mView before calling onCreateView here. initData runs once
 * the view exists, lazyLoadData the first time the fragment is shown.
 */
abstract class BaseFragment : Fragment() {
    var mView: View? = null
    val rxSubscriptions = CompositeSubscription()
    private var loaded = false

    /**
     * mView must be set before this runs; a null mView throws.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View = mView!!

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Either resuming or becoming unhidden can be the first time the fragment shows, so both
        // paths try the load.
        loadWhenShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        loadWhenShown()
    }

    private fun loadWhenShown() {
        // The view must exist, because lazyLoadData fills views that initData set up; a hidden tab
        // waits until onHiddenChanged shows it.
        if (!loaded && !isHidden && view != null) {
            // Set before loading so that a later resume doesn't load again; nothing resets it, so
            // a recreated view does not reload.
            loaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        // Unlike unsubscribe, clear leaves the composite usable if the view is created again.
        rxSubscriptions.clear()
        super.onDestroyView()
    }

    abstract fun initData()

    abstract fun lazyLoadData()
}
