/*
 * Plain stand-in for the trade SDK's sign-in service, which is not rebuilt here: showLogin opens
 * a session and logout ends it, both answering the callback at once.
 */
package com.alibaba.baichuan.trade.biz.login

class Session(val nick: String, val avatarUrl: String)

interface AlibcLoginCallback {
    fun onSuccess(code: Int)
    fun onFailure(code: Int, msg: String)
}

class AlibcLogin private constructor() {
    /** The open session; read it only while isLogin. */
    lateinit var session: Session
        private set

    var isLogin = false
        private set

    /**
     * Signs in at once with a fixed session and shows no page, unlike the real login.
     */
    fun showLogin(callback: AlibcLoginCallback) {
        session = Session("测试用户", "")
        isLogin = true
        callback.onSuccess(0)
    }

    fun logout(callback: AlibcLoginCallback) {
        isLogin = false
        callback.onSuccess(0)
    }

    companion object {
        private val instance = AlibcLogin()

        @JvmStatic
        fun getInstance() = instance
    }
}
