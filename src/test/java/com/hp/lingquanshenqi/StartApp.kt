/*
 * Runs the splash for its 2 seconds, starts the main screen it opened, and waits until the home
 * list has rows. For each screen it prints every visible, non-empty TextView, walking the view
 * tree depth-first from the window's decor view.
 */
package com.hp.lingquanshenqi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Not a test: the README's start command. Starts the app against the API server replacement and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val splash = launchApp<SplashActivity>()
        show(splash)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val main = startNext<MainActivity>(splash)
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_main_home).view!!
        // Waits on the list's child views rather than its adapter, so rows have actually been laid
        // out before printing.
        waitFor { home.findViewById<ListView>(R.id.lv_list).childCount > 0 }
        show(main)
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView)
    }

    private fun texts(view: View) {
        // A hidden view is skipped together with its whole subtree, so hidden fragments print
        // nothing. Newlines become spaces so each text stays on one output line.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }
}
