/* Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here. */
package com.alibaba.baichuan.android.trade.callback

interface AlibcTradeInitCallback {
    fun onSuccess()
    fun onFailure(code: Int, msg: String)
}
