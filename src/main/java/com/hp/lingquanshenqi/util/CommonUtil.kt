/*
 * Helpers for bottom navigation labels, a pinned home-screen shortcut and the app's own package
 * info.
 */
package com.hp.lingquanshenqi.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.os.Build
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.pm.ShortcutInfoCompat
import android.support.v4.content.pm.ShortcutManagerCompat
import android.support.v4.graphics.drawable.IconCompat
import com.hp.lingquanshenqi.R

object CommonUtil {
    /**
     * hasShortcut looks for this id among pinned shortcuts and addSelfShortcut pins under it, so
     * the two always match.
     */
    private const val SHORTCUT_ID = "splash"

    /**
     * Keeps every item's label showing: the support library shifts items when there are more
     * than three, and offers no setting to turn that off.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        // Assumes the menu view is the first child and has a private field named mShiftingMode;
        // getDeclaredField throws if that field isn't there.
        val menuView = view.getChildAt(0) as BottomNavigationMenuView
        val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
        shiftingMode.isAccessible = true
        shiftingMode.setBoolean(menuView, false)
        for (i in 0 until menuView.childCount) {
            val item = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShiftingMode(false)
            // Re-applies each item's checked state so that its views update to the non-shifting
            // mode.
            item.setChecked(item.itemData.isChecked)
        }
    }

    /** Whether our shortcut is pinned; before Android 7.1 that can't be known, so false. */
    fun hasShortcut(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
            context.getSystemService(ShortcutManager::class.java).pinnedShortcuts.any { it.id == SHORTCUT_ID }

    /**
     * Asks the launcher to pin a shortcut that opens cls with ACTION_MAIN; no callback is given,
     * so the outcome isn't observed here.
     */
    fun addSelfShortcut(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls).setAction(Intent.ACTION_MAIN)
        val shortcut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    /**
     * Returns null when the app's own package can't be found, which SettingActivity shows as
     * "null".
     */
    fun getPackageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
