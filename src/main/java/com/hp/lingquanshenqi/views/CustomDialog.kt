/*
 * The layout is set in init, so its views can be looked up right after construction.
 */
package com.hp.lingquanshenqi.views

import android.app.Dialog
import android.content.Context

/**
 * A dialog showing the given layout in the given style.
 */
class CustomDialog(context: Context, layout: Int, style: Int) : Dialog(context, style) {
    init {
        setContentView(layout)
    }
}
