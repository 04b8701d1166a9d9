/*
 * Collects a phone number, password and verification code for account registration. Requests go
 * through a lazily created LoginPresenter, and replies come back through the LoginContract.View
 * callbacks getCode and register. Text watchers copy each field into a nullable property, and the
 * click handlers check those properties before calling the presenter. A successful code request
 * disables the code button for a 60-second countdown, which onDestroy cancels. A successful
 * registration copies the user data into Constant and preferences, posts a login-success event on
 * RxBus and closes the screen.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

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

import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.toast

open class RegisterActivity : BaseActivity(), LoginContract.View {


    /**
     * Created on the first getEmptyview call and reused for every call after that.
     */
    private val emptyView by lazy { EmptyView(this) }
    override fun getEmptyview(): EmptyView {
        return emptyView
    }

    override fun getAdzoneid(t: AdzoneidInfo) {
        TODO("not implemented")
    }

    override fun getVersion(t: Version) {
        TODO("not implemented")
    }


    /**
     * Built on first use, which is the first click that reaches getCode, register or submit, with
     * this activity as the view that receives the replies.
     */
    protected val loginPresenter by lazy { LoginPresenter(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_register)
    }

    override fun initData() {

        et_register_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs after every edit, so account always holds the current text. It stays
                // null only if the field is never edited, which is why the handlers check for null
                // as well as blank.
                s?.let { account = it.toString() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_register_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { pwd = it.toString() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_register_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let { code = it.toString() }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        tv_register_get_code.setOnClickListener {
            // An input of only spaces, such as "   ", counts as blank, so it shows the error
            // instead of requesting a code.
            if (account == null || account!!.isBlank()) {
                et_register_phone.error = getString(R.string.no_empty)
            } else {
                loginPresenter.getCode(account!!)
            }
        }
        //注册
        btn_register.setOnClickListener {
            // The checks run in order, so only the first empty field gets an error, and submit is
            // reached only when all three fields are non-blank.
            if (account == null || account!!.isBlank()) {
                et_register_phone.error = getString(R.string.no_empty)
            } else if (pwd == null || pwd!!.isBlank()) {
                et_register_pwd.error = getString(R.string.no_empty)
            }else if (code == null || code!!.isBlank()) {
                et_register_code.error = getString(R.string.no_empty)
            }else{
                submit(account!!,pwd!!, code!!)
            }
        }

    }

    /**
     * Open so a subclass can send the same checked inputs somewhere else; by default it calls the
     * presenter's register.
     */
    open fun submit(account: String, pwd: String, code: String) = loginPresenter.register(account, pwd, code)

    override fun getCode(t: CodeResult) {
        if (!t.error) {
            toast(R.string.send_success)
            // The button stays unclickable until onFinish, so a second code request cannot be sent
            // during the countdown.
            tv_register_get_code.isClickable = false
            // The timer runs 60000 ms with a tick every 1000 ms. Integer division shows whole
            // seconds, so millisUntilFinished of 59400 displays 59.
            timer = object : CountDownTimer(60000, 1000) {
                override fun onFinish() {
                    tv_register_get_code.text = getString(R.string.get_verify_code)
                    tv_register_get_code.isClickable = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    tv_register_get_code.text = "${millisUntilFinished / 1000}秒后重试"
                }

            }.start()
        }
        // The server message, when present, is shown on both success and failure, after the
        // success toast.
        t.msg?.let { toast(it) }
    }

    var account: String? = null
    var pwd: String? = null
    var code: String? = null
    /**
     * Kept in a field so onDestroy can stop the countdown before the views it updates are gone.
     */
    private var timer: CountDownTimer? = null

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun register(t: Result) {
        if (t.error){
            t.msg?.let { toast(it) }
        }else{
            toast(R.string.register_success)
            Constant.PHONE = t.data?.phone
            Constant.ID = t.data?.ID
            Constant.PID = t.data?.pid
            Constant.AGENTID = t.data?.agentid
            // Each saved value uses !!. A success reply with null data, or a null in any of these
            // fields, throws here after Constant has already been assigned.
            PreferencesUtil.saveData(this, "user_id", t.data?.ID!!)
            PreferencesUtil.saveData(this, "user_phone", t.data?.phone!!)
            PreferencesUtil.saveData(this, "user_name", t.data?.username!!)
            PreferencesUtil.saveData(this, "user_agentid", t.data?.agentid!!)
            PreferencesUtil.saveData(this, "user_pid", t.data?.pid!!)
            // Posted before finishing so that subscribers are told about the new login while this
            // screen closes.
            RxBus.post(BaseEvent(Constant.TAG_LOGIN_SUCCESS, null))
            finishActivity()
        }
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }
}
