/*
 * Declares what a screen needs for the account requests: one EmptyView for the loading state and
 * the processing dialog, and one callback per request.
 */
package com.hp.lingquanshenqi.contract

import com.hp.lingquanshenqi.bean.AdzoneidInfo
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.bean.Version
import com.hp.lingquanshenqi.views.EmptyView

interface LoginContract {
    /**
     * A screen served by LoginPresenter: each answer goes to the method of its request's name;
     * the states show on the screen's EmptyView.
     */
    interface View {
        fun getEmptyview(): EmptyView

        /**
         * These defaults forward to getEmptyview(), so a screen only has to return its EmptyView.
         */
        fun showLoading() = getEmptyview().showLoading()

        fun hideLoading() = getEmptyview().hide()

        fun showProcessing() = getEmptyview().showProcessingDialog()

        fun hideProcessing() = getEmptyview().hideProcessingDialog()

        fun noData() = getEmptyview().noData()

        /**
         * Each callback receives the reply whether or not its error flag is set, so the screen
         * checks error itself, as ForgetPwdActivity does.
         */
        fun login(t: Result)

        fun register(t: Result)

        fun forgetPwd(t: Result)

        fun getCode(t: CodeResult)

        fun getAdzoneid(t: AdzoneidInfo)

        fun getVersion(t: Version)
    }
}
