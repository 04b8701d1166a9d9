/*
 * Drives the Mine tab of MainActivity under Robolectric. mineTab reaches the main screen, selects
 * the tab, keeps the fragment's view and sets Constant.PHONE, which decides whether the user
 * counts as signed in. Actions are view clicks, and results are read from Robolectric shadows:
 * started activities, toasts, dialogs, and log lines under the AlibcTrade tag that record which
 * trade page would have opened. The tests cover login redirects, trade pages, the setting and web
 * links, authorization, the login event and the logout dialog.
 */
package com.hp.lingquanshenqi

import android.app.Activity
import android.app.Dialog
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.TabLayout
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.hp.lingquanshenqi.base.BaseEvent
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.RxBus
import com.hp.lingquanshenqi.util.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private lateinit var main: MainActivity
    private lateinit var mine: View

    /**
     * Constant.PHONE is set after the fragment view already exists. The signed-in test can only
     * pass if the fragment reads the phone at click time rather than at creation.
     */
    private fun mineTab(phone: String?) {
        main = mainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_mine
        mine = main.supportFragmentManager.findFragmentById(R.id.fragment_main_mine).view!!
        Constant.PHONE = phone
    }

    private fun text(id: Int) = mine.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = mine.findViewById<View>(id).performClick()

    /**
     * nextStartedActivity pops the intent. Each call therefore consumes one started activity, and
     * the next call sees the one after it.
     */
    private fun opened() = shadowOf(main).nextStartedActivity.component!!.className

    private fun tab(i: Int) = mine.findViewById<TabLayout>(R.id.tablayout_fragment_mine).getTabAt(i)!!

    /**
     * Returns the messages logged under AlibcTrade, in order. The signed-in test expects one
     * message per trade page shown.
     */
    private fun shown() = ShadowLog.getLogsForTag("AlibcTrade").map { it.msg }

    @Test
    fun signedOutOrdersCartAndAvatarOpenLogin() {
        mineTab(null)
        assertEquals(main.getString(R.string.login) + "/" + main.getString(R.string.register), text(R.id.tv_fragment_mine_welcome))
        // While signed out, the orders tab opens login. The cancelled result is then handed
        // straight to the fragment, and the final check expects that no trade page was shown.
        tab(2).select()
        assertEquals(LoginActivity::class.java.name, opened())
        main.supportFragmentManager.findFragmentById(R.id.fragment_main_mine).onActivityResult(1, Activity.RESULT_CANCELED, null)
        click(R.id.tv_fragment_mine_cart)
        assertEquals(LoginActivity::class.java.name, opened())
        click(R.id.iv_fragment_mine_avatar)
        assertEquals(LoginActivity::class.java.name, opened())
        assertTrue(shown().isEmpty())
    }

    @Test
    fun signedInOrderTabsAndCartOpenTheirTradePages() {
        mineTab("13300000001")
        // The same tab is selected twice, and the expected log has two identical order entries. So
        // the fragment must also act on reselection.
        tab(2).select()
        tab(2).select()
        click(R.id.tv_fragment_mine_cart)
        assertEquals(listOf("show orders type=2 as H5", "show orders type=2 as H5", "show cart as H5"), shown())
    }

    @Test
    fun linksOpenSettingAndPages() {
        mineTab(null)
        // AGENTID becomes the agentid query value at the end of the WeChat page URL.
        Constant.AGENTID = "1001"
        click(R.id.tv_fragment_mine_setting)
        val setting = startNext<SettingActivity>(main)
        assertEquals(main.getString(R.string.version) + "1.0", setting.findViewById<TextView>(R.id.tv_setting_version).text.toString())
        click(R.id.tv_fragment_mine_wechat)
        val web = startNext<WebActivity>(main)
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl.endsWith("wechat?agentid=1001"))
    }

    @Test
    fun authorizeThenCancel() {
        mineTab(null)
        // The first click authorizes: a toast appears, the link text turns to the cancel label and
        // the author line shows the user. The second click cancels, and no dialog may be left
        // showing.
        click(R.id.tv_fragment_mine_link)
        // The expected toast text ends with a space, so the exact match depends on that space.
        assertEquals("登录成功 ", ShadowToast.getTextOfLatestToast())
        assertEquals(main.getString(R.string.cancel_author), text(R.id.tv_fragment_mine_link))
        assertEquals("已授权:测试用户", text(R.id.tv_fragment_mine_author))
        click(R.id.tv_fragment_mine_link)
        assertEquals("退出登录成功 ", ShadowToast.getTextOfLatestToast())
        assertEquals(main.getString(R.string.tb_author), text(R.id.tv_fragment_mine_link))
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
    }

    @Test
    fun theLoginEventRefreshesAndLogoutClearsTheUser() {
        mineTab(null)
        Constant.PHONE = "13300000002"
        PreferencesUtil.saveData(main, "user_phone", "13300000002")
        // The login-success event alone is expected to refresh the welcome text with the new
        // phone.
        RxBus.post(BaseEvent(Constant.TAG_LOGIN_SUCCESS, null))
        assertEquals(main.getString(R.string.welcome) + "13300000002", text(R.id.tv_fragment_mine_welcome))

        // With a phone set, the avatar opens the logout dialog instead of login. The same Dialog
        // object is used after the second avatar click, so the fragment is expected to reuse one
        // dialog instance.
        click(R.id.iv_fragment_mine_avatar)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.findViewById<TextView>(R.id.tv_dialog_logout_phone).text.endsWith("13300000002"))
        dialog.findViewById<View>(R.id.btn_dialog_logout_close).performClick()
        assertFalse(dialog.isShowing)
        click(R.id.iv_fragment_mine_avatar)
        dialog.findViewById<View>(R.id.btn_dialog_logout_exit).performClick()
        assertNull(Constant.PHONE)
        // Logout is expected to store an empty phone rather than remove the key; otherwise the
        // default x would come back.
        assertEquals("", PreferencesUtil.getData(main, "user_phone", "x"))
        assertEquals(main.getString(R.string.login) + "/" + main.getString(R.string.register), text(R.id.tv_fragment_mine_welcome))
    }
}
