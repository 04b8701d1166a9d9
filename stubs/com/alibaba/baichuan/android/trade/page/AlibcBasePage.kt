/* Plain stand-in for the trade SDK, which no registry serves and which is not rebuilt here: the pages only describe themselves. */
package com.alibaba.baichuan.android.trade.page

abstract class AlibcBasePage

class AlibcMyOrdersPage(val orderType: Int, val isAllOrder: Boolean) : AlibcBasePage() {
    override fun toString() = "orders type=$orderType"
}

class AlibcMyCartsPage : AlibcBasePage() {
    override fun toString() = "cart"
}
