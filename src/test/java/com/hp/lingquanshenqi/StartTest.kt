/*
 * Checks the cold start. The launcher is SplashActivity inside a NineApplication, and the splash
 * starts MainActivity only once 2 seconds have passed. The main screen then opens on the home tab,
 * with the other four fragments hidden and the home list filled from the server.
 */
package com.hp.lingquanshenqi

import android.support.v4.app.Fragment
import android.widget.ListView
import com.hp.lingquanshenqi.module.NineApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsIntoTheHomeTabAfterTwoSeconds() {
        val splash = launchApp<SplashActivity>()
        assertTrue(RuntimeEnvironment.getApplication() is NineApplication)
        // At 1900 ms nothing has been started. 100 ms more reaches the 2-second mark, where the
        // splash must have finished and started the main screen.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS)
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(splash.isFinishing)
        val main = startNext<MainActivity>(splash)
        val fragments = main.supportFragmentManager
        val home = fragments.findFragmentById(R.id.fragment_main_home)
        assertTrue(home.isVisible)
        for (id in listOf(R.id.fragment_main_recommend, R.id.fragment_main_brand, R.id.fragment_main_quan, R.id.fragment_main_mine)) {
            assertTrue(fragments.findFragmentById(id).isHidden)
        }
        val list = home.view!!.findViewById<ListView>(R.id.lv_list)
        // Passes once the home adapter has rows; waitFor throws after 10 seconds if the list stays
        // empty.
        waitFor { list.adapter.count > 0 }
    }
}
