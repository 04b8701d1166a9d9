/*
 * Replacement for the parts of the Anko library that the app calls (no registry serves Anko):
 * toasts, starting activities with extras, background work with a hop back to the UI thread,
 * an alert dialog builder and px-to-sp conversion.
 */
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.toast(message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.px2sp(px: Int): Float = px.toFloat() / resources.displayMetrics.scaledDensity

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        startActivity(intentFor<T>(this, params))

/** An intent for T with the pairs put as extras. */
inline fun <reified T : Any> intentFor(context: Context, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, T::class.java)
    params.forEach { (key, value) ->
        when (value) {
            // Only these types are taken. Anko also puts Float, Double, CharSequence, Parcelable
            // and arrays, and throws AnkoException for others.
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key: ${value.javaClass.name} is not supported")
        }
    }
    return intent
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor = Executors.newCachedThreadPool()
private val mainHandler = Handler(Looper.getMainLooper())

/** Runs task on a background thread. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(WeakReference(this))
    /**
     * A throw in task stays in the discarded Future and is never shown; Anko's doAsync passes it
     * to an exception handler.
     */
    executor.submit { task(context) }
}

/** Runs f on the main thread, unless the receiver has been collected or, as an activity, is finishing. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    val ref = weakRef.get() ?: return
    // This always posts, even from the main thread, where Anko runs f at once.
    mainHandler.post { if (!(ref is Activity && ref.isFinishing)) f(ref) }
}

class AlertDialogBuilder(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)
    private var dialog: AlertDialog? = null

    fun title(title: CharSequence) { builder.setTitle(title) }

    fun message(message: CharSequence) { builder.setMessage(message) }

    fun okButton(callback: () -> Unit) { builder.setPositiveButton(android.R.string.ok) { _, _ -> callback() } }

    fun cancelButton(callback: () -> Unit) { builder.setNegativeButton(android.R.string.cancel) { _, _ -> callback() } }

    fun show() { dialog = builder.show() }

    fun dismiss() { dialog?.dismiss() }
}
