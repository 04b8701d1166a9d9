/*
 * Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here:
 * show logs the page it was asked for and opens nothing.
 */
package com.alibaba.baichuan.android.trade

import android.app.Activity
import android.util.Log
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.page.AlibcBasePage

object AlibcTrade {
    /**
     * Unlike the real SDK, this opens no page and never calls callback.
     */
    @JvmStatic
    fun show(activity: Activity?, page: AlibcBasePage, showParams: AlibcShowParams, taokeParams: Any?,
             trackParams: Map<String, String>?, callback: AlibcTradeCallback): Int {
        Log.i("AlibcTrade", "show $page as ${showParams.openType}")
        return 0
    }
}
