/*
 * Runs the splash and guide screen. It loads saved user fields into Constant, adds a launcher
 * shortcut once, asks LoginPresenter for the app version and the adzone id, and shows five guide
 * images in a ViewFlipper that horizontal swipes move through. The screen leaves for MainActivity
 * in one of four ways: the skip button, a left swipe on the last page, a 2000 ms timer, or the
 * update dialog. position tracks the flipper page, and handler holds the timer, which getVersion
 * cancels when a newer version arrives.
 */
package com.hp.lingquanshenqi

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.bean.AdzoneidInfo
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.bean.Version
import com.hp.lingquanshenqi.contract.LoginContract
import com.hp.lingquanshenqi.module.AppManager
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.presenter.LoginPresenter
import com.hp.lingquanshenqi.util.CommonUtil
import com.hp.lingquanshenqi.util.PreferencesUtil
import com.hp.lingquanshenqi.views.EmptyView

import org.jetbrains.anko.AlertDialogBuilder
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SplashActivity : BaseActivity(), View.OnTouchListener, LoginContract.View {
    /**
     * Page index from 0 to 4. onFling updates it alongside every showNext/showPrevious call,
     * because the flipper's own index is never read.
     */
    private var position: Int = 0
    /**
     * Created in initData. It holds the delayed jump so that getVersion can cancel it with
     * removeCallbacksAndMessages(null).
     */
    private var handler: Handler? = null

    private val mDetector: GestureDetector by lazy {
        GestureDetector(this, SimpleGestureListener())
    }

    /**
     * Explicitly calls the LoginContract.View body of this method rather than any other
     * supertype's; the four overrides below follow the same pattern.
     */
    override fun hideLoading() {
        super<LoginContract.View>.hideLoading()
    }

    override fun hideProcessing() {
        super<LoginContract.View>.hideProcessing()
    }

    override fun noData() {
        super<LoginContract.View>.noData()
    }

    override fun showLoading() {
        super<LoginContract.View>.showLoading()
    }

    override fun showProcessing() {
        super<LoginContract.View>.showProcessing()
    }

    /**
     * Returns the lazy EmptyView below, so every call yields the same instance.
     */
    override fun getEmptyview(): EmptyView {
        return emptyView
    }

    private inner class SimpleGestureListener : GestureDetector.SimpleOnGestureListener() {
        internal val FLING_MIN_DISTANCE = 100
        internal val FLING_MIN_VELOCITY = 200//滑动的速度阈值

        /**
         * Returning true here lets the detector keep tracking the gesture and report onFling.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A left swipe must travel more than 100 px and move faster than 200 in x. For
            // example, going from x=500 to x=350 (150 px) at 300 passes this check.
            if (e1.x - e2.x > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // On the fifth page (index 4), another left swipe ends the guide instead of
                // flipping.
                if (position == 4) {
                    // The flag is saved off the main thread, and navigation then runs back on the
                    // UI thread.
                    doAsync {
                        PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
                        uiThread {
                            this@SplashActivity.startActivity<MainActivity>()
                            this@SplashActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                            this@SplashActivity.finishActivity()
                        }
                    }
                } else {
                    findViewById<ViewFlipper>(R.id.viewflipper_splash).showNext()
                    position++
                }
            } else if (e2.x - e1.x > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && position != 0) {
                findViewById<ViewFlipper>(R.id.viewflipper_splash).showPrevious()
                position--
            }
            // Every fling is reported as handled, whether or not it matched either direction.
            return true
        }
    }

    private val emptyView: EmptyView by lazy {
        EmptyView(this)
    }

    private val loginPresenter by lazy {
        LoginPresenter(this)
    }

    /**
     * Read once on first use. Saves made later in this activity do not change this value, so the
     * checks below only skip rewriting a flag that was already true when read.
     */
    private val isFirstCreate: Boolean by lazy {
        PreferencesUtil.getData(this, "firstCreate", false) as Boolean
    }

    override fun initData() {
        handler = Handler()
        // Each stored user field defaults to "" when it has never been saved.
        Constant.PHONE = PreferencesUtil.getData(this, "user_phone", "") as String
        Constant.ID = PreferencesUtil.getData(this, "user_id", "") as String
        Constant.PID = PreferencesUtil.getData(this, "user_pid", "") as String
        Constant.AGENTID = PreferencesUtil.getData(this, "user_agentid", "") as String
        Constant.ADZONEID = PreferencesUtil.getData(this, "user_adzoneid", "") as String

        val isCreateShortcut = PreferencesUtil.getData(this, "createShortCut", false) as Boolean
        // The shortcut is added at most once, because the saved flag and hasShortcut both block a
        // repeat.
        if (!isFinishing && !isCreateShortcut && !CommonUtil.hasShortcut(this)) {
            CommonUtil.addSelfShortcut(this, SplashActivity::class.java)
            PreferencesUtil.saveData(this, "createShortCut", true)
        }

        // The answers arrive in getVersion and getAdzoneid below. The adzone lookup only runs when
        // an agent id is stored.
        loginPresenter.getVersion()
        if (!TextUtils.isEmpty(Constant.AGENTID)) {
            loginPresenter.getAdzoneid(Constant.AGENTID!!)
        }

        val flipper = findViewById<ViewFlipper>(R.id.viewflipper_splash)
        // Five drawables become five pages, which is why onFling treats index 4 as the last one.
        listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5)
                .forEach { flipper.addView(getImageView(it)) }
        // Touches on the flipper go through onTouch into mDetector.
        flipper.setOnTouchListener(this)

        findViewById<TextView>(R.id.tv_search_jump).text = getString(R.string.jump) + ">>"
        // Skip does the same thing as a left swipe on the last page.
        findViewById<TextView>(R.id.tv_search_jump).setOnClickListener {
            doAsync {
                PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
                uiThread {
                    this@SplashActivity.startActivity<MainActivity>()
                    this@SplashActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    this@SplashActivity.finishActivity()
                }
            }
        }
        // Leaves for MainActivity after 2000 ms unless getVersion removes this callback first or
        // skip, the last swipe or back has already finished the screen.
        handler?.postDelayed({
            if (isFinishing) return@postDelayed
            startActivity<MainActivity>()
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            finishActivity()
        }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        AppManager.addActivity(this)
        setContentView(R.layout.activity_splash)
        initData()
    }

    private fun getImageView(id: Int): ImageView {
        val imageView = ImageView(this)
        // Glide fills the view asynchronously from the drawable. The empty view is returned
        // straight away and gets its image later.
        Glide.with(this).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
        return imageView
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Whatever the detector returns here tells the flipper whether the touch was consumed.
        return mDetector.onTouchEvent(event)
    }

    override fun login(t: Result) {
        TODO("not implemented")
    }

    override fun register(t: Result) {
        TODO("not implemented")
    }

    override fun forgetPwd(t: Result) {
        TODO("not implemented")
    }

    override fun getCode(t: CodeResult) {
        TODO("not implemented")
    }

    override fun getAdzoneid(t: AdzoneidInfo) {
        Log.d("getAdzoneid===========", "AdzoneidInfo:" + t.toString())
        // The adzone id read from preferences is replaced only when the response reports no error
        // and carries data.
        if (!t.error && t.data != null) {
            Constant.ADZONEID = t.data
        }
    }

    /**
     * An error reply or a missing package info does nothing, and the timer still runs. A server
     * versionCode above the installed one cancels the timer and shows the dialog; for example, 12
     * against 11 does this, while 11 against 11 leaves the timer alone. A reply with no data only
     * marks firstCreate.
     */
    override fun getVersion(t: Version) {
        if (!t.isError) {
            val packageInfo = CommonUtil.getPackageInfo(this)
            if (packageInfo != null) {
                if (t.data != null) {
                    if (t.data!!.versionCode > packageInfo.versionCode) {
                        // The timer is removed before the finishing check, so a finishing screen
                        // also drops its pending jump.
                        handler?.removeCallbacksAndMessages(null)
                        if (!isFinishing) {
                            showAlertDialog(t)
                        }
                    }
                } else {
                    if (!isFirstCreate) {
                        PreferencesUtil.saveData(this, "firstCreate", true)
                    }
                }
            }
        }
    }

    /**
     * The OK button opens installUrl in a viewer and then exits every activity through AppManager.
     * The cancel button marks the guide as seen and continues to MainActivity, the same as skip.
     */
    private fun showAlertDialog(t: Version) {
        val dialog = AlertDialogBuilder(this)
        dialog.title("提示")
        dialog.message("最新版本为" + t.data?.versionName + ",是否更新？" + "\n" + "更新内容:" + t.data?.changelog)
        dialog.okButton {
            if (!isFirstCreate) {
                PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(t.data?.installUrl)))
            dialog.dismiss()
            AppManager.AppExit()
        }
        dialog.cancelButton {
            if (!isFirstCreate) {
                PreferencesUtil.saveData(this@SplashActivity, "firstCreate", true)
            }
            this@SplashActivity.startActivity<MainActivity>()
            this@SplashActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            this@SplashActivity.finishActivity()
            dialog.dismiss()
        }
        dialog.show()
    }
}
