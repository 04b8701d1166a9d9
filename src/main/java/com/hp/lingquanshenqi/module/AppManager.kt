/*
 * Shared list of open activities: addActivity registers a screen, and BaseActivity.onDestroy
 * removes it.
 */
package com.hp.lingquanshenqi.module

import android.app.Activity

/**
 * The open screens, so that the app can close them all at once.
 */
object AppManager {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun AppExit() {
        // Iterates over a copy, so a removeActivity call that arrives while screens are finishing
        // can't disturb the loop.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
