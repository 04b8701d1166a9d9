/*
 * Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here:
 * init answers success at once.
 */
package com.alibaba.baichuan.android.trade

import android.app.Application
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback

object AlibcTradeSDK {
    /**
     * Calls onSuccess at once; the real init is asynchronous.
     */
    @JvmStatic
    fun asyncInit(application: Application, callback: AlibcTradeInitCallback) = callback.onSuccess()

    @JvmStatic
    fun setForceH5(force: Boolean) {
    }

    @JvmStatic
    fun destory() {
    }
}
