/*
 * Every User field is nullable, so a reply may leave any of them out.
 */
package com.hp.lingquanshenqi.bean

/**
 * Reply of login, register and forgetPwd; data is the signed-in user.
 */
data class Result(var error: Boolean, var msg: String?, var data: User?) {
    data class User(var ID: String?, var phone: String?, var username: String?, var pid: String?,
                    var agentid: String?, var adzoneid: String?)
}
