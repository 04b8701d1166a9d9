/*
 * Replacement for Anko's support-fragment helpers that the app calls (no registry serves Anko).
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.support.v4.app.Fragment
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.toast

fun Fragment.toast(message: CharSequence) = activity!!.toast(message)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentFor<T>(activity!!, params))
