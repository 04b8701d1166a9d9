/* Plain stand-in for the push SDK, which no registry serves: registration answers success at once. */
package com.tencent.android.tpush

import android.content.Context

interface XGIOperateCallback {
    fun onSuccess(data: Any?, flag: Int)
    fun onFail(data: Any?, code: Int, msg: String?)
}

object XGPushConfig {
    @JvmStatic
    fun enableDebug(context: Context, debug: Boolean) {
    }
}

object XGPushManager {
    /**
     * Answers success at once, with no device token.
     */
    @JvmStatic
    fun registerPush(context: Context, callback: XGIOperateCallback) = callback.onSuccess(null, 0)
}
