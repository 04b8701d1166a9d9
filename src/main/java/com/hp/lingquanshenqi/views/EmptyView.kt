/*
 * A centred TextView that the list shows while it is empty: showLoading and noData set the text
 * and make it visible, and hide removes it. It also holds the screen's non-cancellable progress
 * dialog, which is created on first use with this view's context.
 */
package com.hp.lingquanshenqi.views

import android.app.ProgressDialog
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import org.jetbrains.anko.toast

/**
 * A list's empty state (loading or no data), and the screen's processing dialog.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    /**
     * Lazy, so that screens which never show processing never build the dialog.
     */
    private val processingDialog by lazy {
        ProgressDialog(context).apply {
            setMessage("请稍候…")
            setCancelable(false)
        }
    }

    init {
        gravity = Gravity.CENTER
    }

    fun showLoading() {
        text = "加载中…"
        visibility = VISIBLE
    }

    fun noData() {
        text = "暂无数据"
        visibility = VISIBLE
    }

    /** Tells the user a request failed. */
    fun showError(e: Throwable) = context.toast("网络异常：" + e.message)

    fun hide() {
        visibility = GONE
    }

    fun showProcessingDialog() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!processingDialog.isShowing) processingDialog.show()
    }

    fun hideProcessingDialog() {
        if (processingDialog.isShowing) processingDialog.dismiss()
    }
}
