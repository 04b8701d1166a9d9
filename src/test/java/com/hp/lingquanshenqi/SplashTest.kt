/*
 * Covers SplashActivity: the update prompt driven by the server's version data, restoring a saved
 * user with the shortcut and ad zone refresh, the skip button, and the swipe guide. Tests launch
 * through launchApp, move time with waitFor or ShadowLooper, and read started intents from the
 * splash's shadow. resetVersion puts the server's version back to 1 after each test, so later
 * tests see no update prompt.
 */
package com.hp.lingquanshenqi

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import android.widget.ViewFlipper
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.util.PreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun resetVersion() {
        Api.server.version = mapOf("versionCode" to 1, "versionName" to "1.0")
    }

    /**
     * Raises the server version to 2, launches the splash and waits for a showing update dialog.
     * It then lets 2 seconds pass and asserts that nothing was started, so the prompt must hold
     * back the timed jump to the main screen.
     */
    private fun splashAskingToUpdate(): Pair<SplashActivity, AlertDialog> {
        Api.server.version = mapOf("versionCode" to 2, "versionName" to "2.0", "changelog" to "修复问题",
                "installUrl" to "https://download.example/app-2.0.apk")
        val splash = launchApp<SplashActivity>()
        // ProgressDialog is a subclass of AlertDialog, so it is excluded; a loading dialog must
        // not count as the prompt.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it !is ProgressDialog && it.isShowing } == true }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        return splash to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun next(splash: SplashActivity) = shadowOf(splash).nextStartedActivity

    @Test
    fun aNewerVersionAsksOkInstallsAndExitsCancelGoesOn() {
        val (splash, dialog) = splashAskingToUpdate()
        assertTrue(shadowOf(dialog).message.contains("2.0"))
        // OK is expected to start a VIEW intent for the install URL and finish the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val install = next(splash)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("https://download.example/app-2.0.apk", install.dataString)
        assertTrue(splash.isFinishing)

        // A second splash with its own prompt checks that Cancel continues to MainActivity.
        val (other, otherDialog) = splashAskingToUpdate()
        otherDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, next(other).component!!.className)
    }

    @Test
    fun restoresTheUserAddsTheShortcutOnceAndRefreshesTheAdzone() {
        // A saved phone and agent id make this a returning user. The stored adzone value "old"
        // must be replaced by the value the server gives for that agent.
        val user = Api.register("13500000001")
        PreferencesUtil.saveData(app, "user_phone", user.phone!!)
        PreferencesUtil.saveData(app, "user_agentid", user.agentid!!)
        PreferencesUtil.saveData(app, "user_adzoneid", "old")
        launchApp<SplashActivity>()
        // The phone is expected to be restored during launch itself. The adzone comes from a
        // request, which is why it needs waitFor.
        assertEquals(user.phone, Constant.PHONE)
        waitFor { Constant.ADZONEID == user.adzoneid }
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        // Exactly one pinned shortcut, with id splash, must exist, and the createShortCut flag
        // must be saved so the shortcut is added only once.
        assertEquals(listOf("splash"), shortcuts.pinnedShortcuts.map { it.id })
        assertEquals(true, PreferencesUtil.getData(app, "createShortCut", false))
    }

    @Test
    fun skipOpensTheMainScreenOnce() {
        val splash = launchApp<SplashActivity>()
        // Skip opens MainActivity and sets firstCreate. The 2 further seconds must start nothing,
        // so the splash's timed jump must not fire after a skip.
        splash.findViewById<TextView>(R.id.tv_search_jump).performClick()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, next(splash).component!!.className)
        assertEquals(true, PreferencesUtil.getData(splash, "firstCreate", false))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(next(splash))
    }

    @Test
    fun swipingLeftFlipsTheGuideThenOpensTheMainScreen() {
        val splash = launchApp<SplashActivity>()
        val flipper = splash.findViewById<ViewFlipper>(R.id.viewflipper_splash)
        assertEquals(5, flipper.childCount)
        // Sends DOWN, MOVE and UP events 20 ms apart at y=300, with x stepping from the start to
        // the end in halves. For example, swipe(600f, 100f) gives x = 600, 350, 100, a leftward
        // drag.
        fun swipe(from: Float, to: Float) {
            val t = SystemClock.uptimeMillis()
            for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
                flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, from + (to - from) * i / 2, 300f, 0))
            }
        }
        // A rightward swipe on the first page stays at 0. Four leftward swipes reach the last
        // page, 4, and one rightward swipe goes back to 3.
        swipe(100f, 600f)
        assertEquals(0, flipper.displayedChild)
        repeat(4) { swipe(600f, 100f) }
        assertEquals(4, flipper.displayedChild)
        swipe(100f, 600f)
        assertEquals(3, flipper.displayedChild)
        // Two leftward swipes go to page 4 and then past the last page, which opens MainActivity.
        swipe(600f, 100f)
        swipe(600f, 100f)
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, next(splash).component!!.className)
    }
}
