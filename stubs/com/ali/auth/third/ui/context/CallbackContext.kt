/* Plain stand-in for the sign-in SDK's result hand-off: no sign-in page is ever opened, so it has nothing to do. */
package com.ali.auth.third.ui.context

import android.content.Intent

object CallbackContext {
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = false
}
