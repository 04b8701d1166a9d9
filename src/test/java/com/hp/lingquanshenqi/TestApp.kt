/*
 * Shared helpers for the Robolectric tests. Api starts the in-memory server once and points
 * Constant.BASE_URL at it. launchApp and start run activities through their whole start-up,
 * startNext follows the intent an activity just started, and waitFor pumps the main looper until a
 * condition holds. A typical test goes launchApp, then startNext, then waitFor for answers coming
 * from network threads.
 */
package com.hp.lingquanshenqi

import android.app.Activity
import android.content.Intent
import android.os.Looper
import apiserver.ApiServer
import com.google.gson.Gson
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.module.Constant
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The API server replacement, started once; the app's base URL points at it before any request. */
object Api {
    val server = ApiServer()

    init {
        Constant.BASE_URL = server.start()
    }

    /** Registers a user straight on the server, as another phone would, and returns it. */
    fun register(phone: String, pwd: String = "secret"): Result.User {
        // getCode makes the server store a code for the phone, and codeFor reads it back so
        // register passes the code check.
        post("getCode", "phone" to phone)
        val body = post("register", "phone" to phone, "password" to pwd, "code" to server.codeFor(phone)!!)
        // The register answer is a Result whose data is the user. The !! throws if registration
        // failed, for example when the phone is already registered.
        return Gson().fromJson(body, Result::class.java).data!!
    }

    private fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder()
        fields.forEach { form.add(it.first, it.second) }
        val request = Request.Builder().url(Constant.BASE_URL + path).post(form.build()).build()
        // A blocking call on a new OkHttpClient, so it completes on the test thread without
        // pumping the looper.
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }
}

/** Starts the launcher activity from the manifest, as Android does. */
fun <T : Activity> launchApp(): T {
    // Touching Api first runs its init, so BASE_URL is set before the launched activity makes any
    // request.
    Api.server
    val app = RuntimeEnvironment.getApplication()
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** The main screen, reached from the launcher after the splash's 2 seconds. */
fun mainScreen(): MainActivity {
    val splash = launchApp<SplashActivity>()
    // Advancing the main looper's clock by 2 seconds lets the splash's timer start MainActivity,
    // which startNext then pops and runs.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
    return startNext(splash)
}

/** Starts the activity an intent names, through its whole start-up. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The activity this one started last, started in turn. */
fun <T : Activity> startNext(from: Activity): T = start(shadowOf(from).nextStartedActivity)

/** Runs the main looper until done() holds, for answers that come back from other threads. */
fun waitFor(done: () -> Boolean) {
    // Each pass checks the condition, fails with "timed out" once 10 seconds have passed, runs the
    // due main-looper tasks, and sleeps 5 ms so background threads can post their results.
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
