/*
 * Receives the trade SDK's result callbacks and only logs them: success at info level, failure
 * with its code at warning level.
 */
package com.hp.lingquanshenqi.module

import android.util.Log
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback

/**
 * Logs what the trade SDK's pages report.
 */
class DemoTradeCallback : AlibcTradeCallback {
    override fun onTradeSuccess(result: Any?) {
        Log.i("DemoTradeCallback", "trade success: $result")
    }

    override fun onFailure(code: Int, msg: String?) {
        Log.w("DemoTradeCallback", "trade failure $code: $msg")
    }
}
