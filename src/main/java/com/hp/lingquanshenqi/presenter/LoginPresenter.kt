/*
 * Each public call wraps the view's callback of the same name in answer() and hands it to the
 * matching HttpRequests method; the only state kept is the view.
 */
package com.hp.lingquanshenqi.presenter

import com.hp.lingquanshenqi.contract.LoginContract
import com.hp.lingquanshenqi.module.HttpRequests
import com.hp.lingquanshenqi.module.MySubscriber
import com.hp.lingquanshenqi.module.SubscriberOnNextListener

/**
 * Sends the account requests and hands each answer to the view; the processing dialog shows
 * while a request runs, and an error is toasted.
 */
class LoginPresenter(private val view: LoginContract.View) {

    /**
     * Builds a new subscriber for each request, so every call handles the dialog in the same way.
     */
    private fun <T> answer(next: (T) -> Unit) = MySubscriber(object : SubscriberOnNextListener<T> {
        override fun onStart() = view.showProcessing()

        override fun onNext(t: T) {
            // The dialog closes before the callback runs, so a callback that finishes the screen
            // leaves no dialog showing.
            view.hideProcessing()
            next(t)
        }

        override fun onError(e: Throwable) {
            view.hideProcessing()
            // A failed request never reaches the view's callback; the toast is the only thing the
            // user sees.
            view.getEmptyview().showError(e)
        }
    })

    fun login(account: String, pwd: String) = HttpRequests.login(answer(view::login), account, pwd)

    fun register(account: String, pwd: String, code: String) =
            HttpRequests.register(answer(view::register), account, pwd, code)

    fun forgetPwd(account: String, pwd: String, code: String) =
            HttpRequests.forgetPwd(answer(view::forgetPwd), account, pwd, code)

    fun getCode(account: String) = HttpRequests.getCode(answer(view::getCode), account)

    fun getVersion() = HttpRequests.getVersion(answer(view::getVersion))

    fun getAdzoneid(agentid: String) = HttpRequests.getAdzoneid(answer(view::getAdzoneid), agentid)
}
