/* Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here. */
package com.alibaba.baichuan.android.trade.model

enum class OpenType { H5, Native }

class AlibcShowParams(val openType: OpenType, val isClose: Boolean)
