/* Plain stand-in for the analytics SDK, which no registry serves: settings are accepted and nothing is sent. */
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class EScenarioType { E_UM_NORMAL }

    @JvmStatic
    fun setScenarioType(context: Context, type: EScenarioType) {
    }

    @JvmStatic
    fun openActivityDurationTrack(open: Boolean) {
    }
}
