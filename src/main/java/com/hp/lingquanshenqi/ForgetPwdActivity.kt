/*
 * Reuses the register form to reset a password. The button is relabelled, and submit sends the
 * phone, new password and code to the presenter's forgetPwd.
 */
package com.hp.lingquanshenqi

import com.hp.lingquanshenqi.bean.Result
import kotlinx.android.synthetic.main.activity_register.btn_register
import org.jetbrains.anko.toast

/**
 * The register screen, resetting the phone's password with the code instead.
 */
class ForgetPwdActivity : RegisterActivity() {
    override fun initData() {
        super.initData()
        btn_register.setText(R.string.reset_pwd)
    }

    override fun submit(account: String, pwd: String, code: String) = loginPresenter.forgetPwd(account, pwd, code)

    override fun forgetPwd(t: Result) {
        t.msg?.let { toast(it) }
        // On an error reply the screen stays open, so the user can correct the form.
        if (!t.error) finishActivity()
    }
}
