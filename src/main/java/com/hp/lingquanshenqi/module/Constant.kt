/*
 * Plain mutable fields without synchronisation, read and written by any screen.
 */
package com.hp.lingquanshenqi.module

/**
 * The signed-in user, shared by every screen, and the app's settings.
 */
object Constant {
    /**
     * msgWhat of the BaseEvent posted after a successful login.
     */
    const val TAG_LOGIN_SUCCESS = 1

    /** The API's base URL; a run or test points it elsewhere before the first request. */
    var BASE_URL = "https://coupon-api.example/api/"

    var PHONE: String? = null
    var ID: String? = null
    var PID: String? = null
    /**
     * Sent as agentid with product and coupon-link requests; when it is null, product queries
     * leave it out.
     */
    var AGENTID: String? = null
    var ADZONEID: String? = null
}
