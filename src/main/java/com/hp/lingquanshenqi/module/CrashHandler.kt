/*
 * init places this handler in front of the current default handler. uncaughtException logs the
 * crash, then passes it on so that the usual crash handling still happens.
 */
package com.hp.lingquanshenqi.module

import android.content.Context
import android.util.Log

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun init(context: Context) {
        // Skips a repeated init, which would make this handler its own predecessor and call itself
        // endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("CrashHandler", "uncaught in ${t.name}", e)
        defaultHandler?.uncaughtException(t, e)
    }
}
