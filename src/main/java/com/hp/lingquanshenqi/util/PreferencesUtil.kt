/*
 * Stores settings in the private "config" preferences file and picks the typed put or get from the
 * runtime type of the value or the default.
 */
package com.hp.lingquanshenqi.util

import android.content.Context

/**
 * The app's stored settings, each read back as the type it was saved with.
 */
object PreferencesUtil {
    private const val NAME = "config"

    fun saveData(context: Context, key: String, data: Any) {
        val editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
        // A Double, a String or any other type is saved as its string, so it must be read back
        // with a String default.
        when (data) {
            is Boolean -> editor.putBoolean(key, data)
            is Int -> editor.putInt(key, data)
            is Long -> editor.putLong(key, data)
            is Float -> editor.putFloat(key, data)
            else -> editor.putString(key, data.toString())
        }
        // apply writes to disk in the background, but a read made right after it already sees the
        // new value.
        editor.apply()
    }

    fun getData(context: Context, key: String, defValue: Any): Any {
        val preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        // The default's type decides which getter runs; reading a key stored as another type
        // throws ClassCastException.
        return when (defValue) {
            is Boolean -> preferences.getBoolean(key, defValue)
            is Int -> preferences.getInt(key, defValue)
            is Long -> preferences.getLong(key, defValue)
            is Float -> preferences.getFloat(key, defValue)
            else -> preferences.getString(key, defValue.toString())
        }
    }
}
