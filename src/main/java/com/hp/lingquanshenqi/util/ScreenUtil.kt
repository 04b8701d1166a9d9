/*
 * dp2px rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5.
 */
package com.hp.lingquanshenqi.util

import android.content.Context

object ScreenUtil {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
