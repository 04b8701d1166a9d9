/*
 * Robolectric tests of the account screens: login checks for empty fields and a refused password;
 * a good login stores the user and posts an event; registering uses the issued code and shows a
 * countdown; a password reset is followed by a login. Api provides the test server, while waitFor
 * and startNext wait for asynchronous replies and follow a started activity.
 */
package com.hp.lingquanshenqi

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.hp.lingquanshenqi.base.BaseEvent
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.RxBus
import com.hp.lingquanshenqi.util.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * These helpers act on views by id as a user would: type fills a field, click performs a
     * click, and error reads the field's error text or null.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    private fun Activity.error(id: Int) = findViewById<EditText>(id).error?.toString()

    /**
     * Builds a created, started and resumed LoginActivity and also touches Api.server.
     */
    private fun loginScreen() = Robolectric.setupActivity(LoginActivity::class.java).also { Api.server }

    /**
     * Waits until the most recent toast has exactly this text.
     */
    private fun awaitToast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    private fun login(screen: LoginActivity, phone: String, pwd: String) {
        screen.type(R.id.et_login_account, phone)
        screen.type(R.id.et_login_pwd, pwd)
        screen.click(R.id.btn_login)
    }

    @Test
    fun loginMarksEmptyFieldsAndToastsARefusal() {
        val screen = loginScreen()
        // An empty form is refused on the screen itself: the account field gets the no_empty
        // error.
        screen.click(R.id.btn_login)
        assertEquals(screen.getString(R.string.no_empty), screen.error(R.id.et_login_account))
        screen.type(R.id.et_login_account, "13600000000")
        screen.click(R.id.btn_login)
        // Once the account is filled, the password field is the one marked.
        assertEquals(screen.getString(R.string.no_empty), screen.error(R.id.et_login_pwd))
        login(screen, "13600000000", "wrong")
        // The server's refusal arrives as a toast, and the screen stays open.
        awaitToast("手机号或密码错误")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun goodLoginStoresTheUserPostsTheEventAndCloses() {
        // Creates the user on the test server and returns it, so its fields can be compared later.
        val user = Api.register("13600000001")
        val events = mutableListOf<BaseEvent>()
        // Subscribes before logging in so the login's event is caught, and unsubscribes once the
        // screen finishes.
        val subscription = RxBus.toObserverable().subscribe { events.add(it) }
        val screen = loginScreen()
        login(screen, "13600000001", "secret")
        waitFor { screen.isFinishing }
        subscription.unsubscribe()
        // A good login copies the user's agent and adzone ids into Constant and stores the pid,
        // but leaves the stored password empty.
        assertEquals(user.agentid, Constant.AGENTID)
        assertEquals(user.adzoneid, Constant.ADZONEID)
        assertEquals(user.pid, PreferencesUtil.getData(screen, "user_pid", ""))
        assertEquals("", PreferencesUtil.getData(screen, "user_pass", ""))
        // Exactly one event was posted, and it is the login-success one.
        assertEquals(Constant.TAG_LOGIN_SUCCESS, events.single().msgWhat)
    }

    @Test
    fun registerWithTheIssuedCode() {
        val login = loginScreen()
        login.click(R.id.tv_login_register)
        val screen = startNext<RegisterActivity>(login)
        // Asking for a code without a phone marks the phone field instead of sending a request.
        screen.click(R.id.tv_register_get_code)
        assertEquals(screen.getString(R.string.no_empty), screen.error(R.id.et_register_phone))

        screen.type(R.id.et_register_phone, "13600000002")
        screen.click(R.id.tv_register_get_code)
        awaitToast(screen.getString(R.string.send_success))
        val getCode = screen.findViewById<TextView>(R.id.tv_register_get_code)
        // After sending, the button counts down and can't be clicked.
        assertTrue(getCode.text.endsWith("秒后重试") && !getCode.isClickable)
        // Advancing the main looper by 60 seconds runs the countdown out and restores the label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals(screen.getString(R.string.get_verify_code), getCode.text)

        screen.type(R.id.et_register_pwd, "secret")
        screen.click(R.id.btn_register)
        // The password is filled but the code is empty, so the code field is marked.
        assertEquals(screen.getString(R.string.no_empty), screen.error(R.id.et_register_code))
        // The code is the one the test server issued for this phone.
        screen.type(R.id.et_register_code, Api.server.codeFor("13600000002")!!)
        screen.click(R.id.btn_register)
        waitFor { screen.isFinishing }
        // Registering signs the user in: the phone is stored in Constant and in preferences, but
        // the password is not.
        assertEquals("13600000002", Constant.PHONE)
        assertEquals("13600000002", PreferencesUtil.getData(screen, "user_phone", ""))
        assertEquals("", PreferencesUtil.getData(screen, "user_pass", ""))
    }

    @Test
    fun resetThePasswordThenLogInWithTheNewOne() {
        // Creates the account with the password "old".
        Api.register("13600000003", "old")
        val login = loginScreen()
        login.click(R.id.tv_login_forget_pwd)
        // ForgetPwdActivity reuses the register screen's view ids.
        val screen = startNext<ForgetPwdActivity>(login)
        screen.type(R.id.et_register_phone, "13600000003")
        screen.click(R.id.tv_register_get_code)
        awaitToast(screen.getString(R.string.send_success))
        screen.type(R.id.et_register_pwd, "new")
        screen.type(R.id.et_register_code, Api.server.codeFor("13600000003")!!)
        screen.click(R.id.btn_register)
        // A successful reset toasts the server's message and closes the screen.
        awaitToast("密码已重置")
        assertTrue(screen.isFinishing)

        val again = loginScreen()
        // Logging in with the new password succeeds, shown by the login screen finishing.
        login(again, "13600000003", "new")
        waitFor { again.isFinishing }
    }
}
