/*
 * Runs the login screen. Two text watchers mirror the account and password fields into properties,
 * and the login button checks both before passing them to the presenter. The presenter reports
 * back through login(Result). On success that callback copies the user data into the global
 * Constant fields and into preferences, posts a login-success event on RxBus and closes the
 * screen. Two text links open the register and forgot-password screens.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.base.BaseEvent
import com.hp.lingquanshenqi.bean.AdzoneidInfo
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.bean.Version
import com.hp.lingquanshenqi.contract.LoginContract
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.RxBus
import com.hp.lingquanshenqi.presenter.LoginPresenter
import com.hp.lingquanshenqi.util.PreferencesUtil
import com.hp.lingquanshenqi.views.EmptyView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : BaseActivity(), LoginContract.View {
    private val emptyView by lazy { EmptyView(this) }
    /**
     * Lazy, so the presenter is built only on first use, and it receives this activity as its
     * view.
     */
    private val loginPresenter by lazy { LoginPresenter(this) }
    /**
     * Holds the latest text of the account field as the watcher below mirrors it, and stays null
     * until the user first edits that field.
     */
    var account: String? = null
    var pwd: String? = null
    override fun getEmptyview(): EmptyView {
        return emptyView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_login)
    }

    override fun initData() {
        findViewById<EditText>(R.id.et_login_account).addTextChangedListener(object : TextWatcher {
            // Runs after every edit, so account always matches the field. Clearing the field
            // stores an empty string, which the isNullOrBlank check still rejects.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    account = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.et_login_pwd).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    pwd = s.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            // The account is checked first, so only one error shows at a time, and whitespace-only
            // input counts as empty. For example, account "  " with password "x" flags the account
            // field and sends no request.
            if (account.isNullOrBlank()) {
                findViewById<EditText>(R.id.et_login_account).error = getString(R.string.no_empty)
            } else if (pwd.isNullOrBlank()) {
                findViewById<EditText>(R.id.et_login_pwd).error = getString(R.string.no_empty)
            } else {
                // The !! operators cannot fail here, because isNullOrBlank returned false for both
                // values, which means neither is null.
                loginPresenter.login(account!!, pwd!!)
            }
        }
        findViewById<TextView>(R.id.tv_login_register).setOnClickListener {
            startActivity<RegisterActivity>()
            // Called right after startActivity so the new screen uses the push-left animations.
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        findViewById<TextView>(R.id.tv_login_forget_pwd).setOnClickListener {
            startActivity<ForgetPwdActivity>()
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    override fun login(t: Result) {
        // On a server-reported error only the message is toasted, and the screen stays open for
        // another try.
        if (t.error) {
            t.msg?.let { toast(it) }
        } else {
            // Fills the in-memory globals first, then saves the same values under the user_*
            // preference keys.
            Constant.PHONE = t.data?.phone
            Constant.ID = t.data?.ID
            Constant.PID = t.data?.pid
            Constant.AGENTID = t.data?.agentid
            Constant.ADZONEID = t.data?.adzoneid
            PreferencesUtil.saveData(this, "user_id", t.data?.ID!!)
            PreferencesUtil.saveData(this, "user_phone", t.data?.phone!!)
            PreferencesUtil.saveData(this, "user_name", t.data?.username!!)
            PreferencesUtil.saveData(this, "user_agentid", t.data?.agentid!!)
            PreferencesUtil.saveData(this, "user_pid", t.data?.pid!!)
            PreferencesUtil.saveData(this, "user_adzoneid", t.data?.adzoneid!!)
            // Posts the success event before finishing so subscribers can react to the login. The
            // event carries no payload.
            RxBus.post(BaseEvent(Constant.TAG_LOGIN_SUCCESS, null))
            finishActivity()
        }
    }

    override fun register(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }

    override fun getCode(t: CodeResult) {
        TODO("not implemented")
    }

    override fun getAdzoneid(t: AdzoneidInfo) {
        TODO("not implemented")
    }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }
}
