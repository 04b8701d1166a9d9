/*
 * Base for every screen. A subclass calls setContentLayout from onCreate, and initData then runs
 * with the layout already set, so it can look up views. setBackToolbar turns a layout toolbar into
 * the action bar with a back arrow that finishes the screen.
 */
package com.hp.lingquanshenqi.base

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import com.hp.lingquanshenqi.module.AppManager

/**
 * Every screen: setContentLayout sets the layout and then runs initData.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * Renames the property's JVM setter so that it doesn't clash with the setToolbar function
     * below.
     */
    @set:JvmName("assignToolbar")
    lateinit var toolbar: Toolbar

    fun setToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }

    fun setContentLayout(layout: Int) {
        setContentView(layout)
        initData()
    }

    abstract fun initData()

    /** The layout's toolbar as action bar, with this title and a back arrow that closes the screen. */
    fun setBackToolbar(toolbar: Toolbar, title: CharSequence) {
        setToolbar(toolbar)
        toolbar.title = title
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finishActivity() }
    }

    fun finishActivity() {
        finish()
    }

    override fun onDestroy() {
        // Drops the screen from AppManager's list, so that AppExit won't try to finish it after it
        // is destroyed.
        AppManager.removeActivity(this)
        super.onDestroy()
    }
}
