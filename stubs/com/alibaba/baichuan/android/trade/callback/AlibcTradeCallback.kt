/* Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here. */
package com.alibaba.baichuan.android.trade.callback

interface AlibcTradeCallback {
    fun onTradeSuccess(result: Any?)
    fun onFailure(code: Int, msg: String?)
}
