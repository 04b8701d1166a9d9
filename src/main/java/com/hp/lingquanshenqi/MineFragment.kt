/*
 * Builds the account screen, which shows a sign-in prompt or the stored phone number, the Alibc
 * session's nick and avatar, a five-tab order bar, and links to the cart, settings and web pages.
 * initData sets up every view and handler, and most handlers test Constant.PHONE first, sending a
 * signed-out user to LoginActivity with a slide transition. isLogin follows the Alibc session:
 * initData sets it from AlibcLogin, and the link handler's login and logout callbacks change it
 * along with the link text, author text and avatar. The logout dialog clears the app's own account
 * from Constant and preferences, and an RxBus TAG_LOGIN_SUCCESS event refreshes the phone shown in
 * the header and the dialog.
 */
package com.hp.lingquanshenqi

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ali.auth.third.ui.context.CallbackContext
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hp.lingquanshenqi.base.BaseFragment
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.DemoTradeCallback
import com.hp.lingquanshenqi.module.GlideCircleTransform
import com.hp.lingquanshenqi.module.RxBus
import com.hp.lingquanshenqi.util.PreferencesUtil
import com.hp.lingquanshenqi.views.CustomDialog
import com.hp.lingquanshenqi.views.EmptyView

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class MineFragment : BaseFragment() {

    /**
     * Whether the Alibc session is authorized; the link handler uses it to choose between logout
     * and showLogin, so every callback that changes the session also sets it.
     */
    var isLogin = false

    /**
     * Created on first use and then shared by the order-tab and cart handlers, so every
     * AlibcTrade.show call here gets the same OpenType.H5 parameters.
     */
    private val alibcShowParams: AlibcShowParams by lazy {
        AlibcShowParams(OpenType.H5, false)
    }

    /**
     * Reads `context` when first accessed. initData always accesses it while attaching the
     * dialog's button handlers, so it is created there.
     */
    private val logoutDialog: CustomDialog by lazy {
        CustomDialog(context, R.layout.dialog_logout, R.style.MyAnimDialog)
    }

    /**
     * Built from the host activity on first use; its processing dialog is shown before each Alibc
     * login or logout request and hidden in both the success and failure callbacks.
     */
    internal val emptyView: EmptyView by lazy {
        EmptyView(activity)
    }

    /**
     * mView is assigned before the super call, so it is already set when the base implementation
     * runs, and this method returns whatever that call returns.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater!!.inflate(R.layout.fragment_mine, container, false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Left empty; all screen setup is done in initData.
     */
    override fun lazyLoadData() {
    }

    /**
     * Every lookup uses view!!, so this must run only after the fragment's view exists.
     */
    override fun initData() {
        // Default text for a signed-out user; it is replaced below when a phone number is stored.
        view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome).text = getString(R.string.login) + "/" + getString(R.string.register)

        // isNullOrBlank treats null, empty and whitespace-only phones as signed out; the tabs,
        // cart, welcome text and avatar handlers use the same test. The dialog's phone text is set
        // only here and by the RxBus event.
        if (!Constant.PHONE.isNullOrBlank()) {
            view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome).text = getString(R.string.welcome) + Constant.PHONE
            logoutDialog.findViewById<TextView>(R.id.tv_dialog_logout_phone).text = "你当前登入的手机号码为\n" + Constant.PHONE
        }

        // getInstance is checked for null before isLogin is read. When authorized, the link reads
        // cancel_author, and the nick and avatar come from the current session.
        if (AlibcLogin.getInstance() != null && AlibcLogin.getInstance().isLogin) {
            isLogin = true
            view!!.findViewById<TextView>(R.id.tv_fragment_mine_link).text = getString(R.string.cancel_author)
            view!!.findViewById<TextView>(R.id.tv_fragment_mine_author).text = "已授权:${AlibcLogin.getInstance().session.nick}"
            Glide.with(this)
                    .load(AlibcLogin.getInstance().session.avatarUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideCircleTransform(activity!!))
                    .into(view!!.findViewById(R.id.iv_fragment_mine_avatar))
        } else {
            // The default avatar uses the same circular transform and cache strategy as the
            // session avatar.
            Glide.with(this)
                    .load(R.drawable.ic_male)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideCircleTransform(activity!!))
                    .into(view!!.findViewById(R.id.iv_fragment_mine_avatar))
        }

        // 0..4 is inclusive, so five tabs are added. A tab's position equals its i, so position 1
        // is the pending_payment tab, and that position later becomes the order type passed to
        // AlibcMyOrdersPage.
        for (i in 0..4) {
            // Each tab gets its own inflated view; the CheckBox inside it carries both the icon
            // and the label.
            val v = LayoutInflater.from(activity!!).inflate(R.layout.tab_mine, null)
            val tab = view!!.findViewById<TabLayout>(R.id.tablayout_fragment_mine).newTab()
                    .setCustomView(v)
            var drawable: Drawable
            val str: String
            when (i) {
                0 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_all_order)
                    str = getString(R.string.all_order)
                }
                1 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_pending_payment)
                    str = getString(R.string.pending_payment)
                }
                2 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_send)
                    str = getString(R.string.pending_send)
                }
                3 -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_received)
                    str = getString(R.string.pending_received)
                }
                else -> {
                    drawable = ContextCompat.getDrawable(activity!!, R.drawable.ic_evaluate)
                    str = getString(R.string.pending_evaluate)
                }
            }

            // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
            // minimum size first; without this the icon would have empty bounds.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            v!!.findViewById<CheckBox>(R.id.cb_mmine_tab).setCompoundDrawables(null, drawable, null, null)
            v.findViewById<CheckBox>(R.id.cb_mmine_tab).text = str

            view!!.findViewById<TabLayout>(R.id.tablayout_fragment_mine)
                    .addTab(tab)
        }

        // onTabSelected and onTabReselected run the same code. The first tab becomes selected when
        // it is added, before this listener exists, so tapping it afterwards fires only
        // onTabReselected; without that branch tab 0 could not open its orders.
        view!!.findViewById<TabLayout>(R.id.tablayout_fragment_mine).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (Constant.PHONE.isNullOrBlank()) {
                    startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    // Forced H5 is set again before each show call, just before the order page
                    // opens.
                    AlibcTradeSDK.setForceH5(true)
                    // The tapped position, 0 to 4, is kept in the orderType field and then passed
                    // as the page's order type.
                    orderType = tab!!.position
                    AlibcTrade.show(activity,
                            AlibcMyOrdersPage(orderType, true),
                            alibcShowParams,
                            null,
                            null,
                            DemoTradeCallback())
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (Constant.PHONE.isNullOrBlank()) {
                    startActivity<LoginActivity>()
                    activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } else {
                    AlibcTradeSDK.setForceH5(true)
                    orderType = tab!!.position
                    AlibcTrade.show(activity,
                            AlibcMyOrdersPage(orderType, true),
                            alibcShowParams,
                            null,
                            null,
                            DemoTradeCallback())
                }
            }

        })

        // The cart opens AlibcMyCartsPage behind the same phone check as the order tabs.
        view!!.findViewById<TextView>(R.id.tv_fragment_mine_cart).setOnClickListener {
            if (Constant.PHONE.isNullOrBlank()) {
                startActivity<LoginActivity>()
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {
                AlibcTradeSDK.setForceH5(true)
                AlibcTrade.show(activity,
                        AlibcMyCartsPage(),
                        alibcShowParams,
                        null,
                        null,
                        DemoTradeCallback())
            }
        }

        // Settings, guide and about open without any phone check.
        view!!.findViewById<TextView>(R.id.tv_fragment_mine_setting).setOnClickListener {
            startActivity<SettingActivity>()
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        view!!.findViewById<TextView>(R.id.tv_fragment_mine_guide).setOnClickListener {
            startActivity<WebActivity>("url" to "http://wap.shop.example/api/" + "guide")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        view!!.findViewById<TextView>(R.id.tv_fragment_mine_about).setOnClickListener {
            startActivity<WebActivity>("url" to "http://wap.shop.example/api/" + "aboutus")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        view!!.findViewById<TextView>(R.id.tv_fragment_mine_wechat).setOnClickListener {
            // The agent id is read from Constant when the click happens, so a value set by a later
            // login is used.
            startActivity<WebActivity>("url" to "http://wap.shop.example/api/wechat?agentid=${Constant.AGENTID}")
            activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }

        // Acts only while signed out; for a signed-in user a tap on the welcome text does nothing.
        view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome).setOnClickListener {
            if (Constant.PHONE.isNullOrBlank()) {
                startActivity<LoginActivity>()
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            }
        }

        // Toggles Alibc authorization according to isLogin. The processing dialog stays up until
        // one of the callbacks hides it.
        view!!.findViewById<TextView>(R.id.tv_fragment_mine_link).setOnClickListener {
            emptyView.showProcessingDialog()
            val alibcLogin = AlibcLogin.getInstance()

            if (isLogin) {
                // On success the flag, link text, author text and avatar all return to the
                // unauthorized state; on failure only the dialog is hidden and a toast is shown.
                alibcLogin.logout(object : AlibcLoginCallback {
                    override fun onSuccess(code: Int) {
                        emptyView.hideProcessingDialog()
                        toast("退出登录成功 ")
                        isLogin = false
                        view!!.findViewById<TextView>(R.id.tv_fragment_mine_link).text = getString(R.string.tb_author)
                        view!!.findViewById<TextView>(R.id.tv_fragment_mine_author).text = null
                        Glide.with(this@MineFragment)
                                .load(R.drawable.ic_male)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(GlideCircleTransform(activity!!))
                                .into(view!!.findViewById(R.id.iv_fragment_mine_avatar))
                    }

                    override fun onFailure(code: Int, msg: String) {
                        emptyView.hideProcessingDialog()
                        toast("退出登录失败 ")
                    }
                })
            } else {
                // On success the nick and avatar are read from a fresh getInstance session, and
                // the same four views are switched to the authorized state.
                alibcLogin.showLogin(object : AlibcLoginCallback {
                    override fun onSuccess(code: Int) {
                        emptyView.hideProcessingDialog()
                        toast("登录成功 ")
                        isLogin = true
                        view!!.findViewById<TextView>(R.id.tv_fragment_mine_link).text = getString(R.string.cancel_author)
                        view!!.findViewById<TextView>(R.id.tv_fragment_mine_author).text = "已授权:${AlibcLogin.getInstance().session.nick}"
                        Glide.with(this@MineFragment)
                                .load(AlibcLogin.getInstance().session.avatarUrl)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(GlideCircleTransform(activity!!))
                                .into(view!!.findViewById(R.id.iv_fragment_mine_avatar))
                    }

                    override fun onFailure(code: Int, msg: String) {
                        emptyView.hideProcessingDialog()
                        toast("登录失败 ")
                    }
                })
            }
        }

        // Signed-out users go to the login screen; signed-in users get the logout dialog, whose
        // phone text was filled earlier.
        view!!.findViewById<ImageView>(R.id.iv_fragment_mine_avatar).setOnClickListener {
            if (Constant.PHONE.isNullOrBlank()) {
                startActivity<LoginActivity>()
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            } else {
                logoutDialog.show()
            }
        }

        logoutDialog.findViewById<Button>(R.id.btn_dialog_logout_close).setOnClickListener {
            logoutDialog.dismiss()
        }

        // Signs out the app account: five Constant fields are set to null and seven stored user
        // keys are overwritten with empty strings. The Alibc session and isLogin are not changed,
        // so the authorization shown stays as it was.
        logoutDialog.findViewById<Button>(R.id.btn_dialog_logout_exit).setOnClickListener {
            Constant.PHONE = null
            Constant.ID = null
            Constant.AGENTID = null
            Constant.PID = null
            Constant.ADZONEID = null

            Glide.with(this@MineFragment)
                    .load(R.drawable.ic_male)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(GlideCircleTransform(activity!!))
                    .into(view!!.findViewById(R.id.iv_fragment_mine_avatar))

            PreferencesUtil.saveData(activity!!, "user_id", "")
            PreferencesUtil.saveData(activity!!, "user_phone", "")
            PreferencesUtil.saveData(activity!!, "user_pass", "")
            PreferencesUtil.saveData(activity!!, "user_name", "")
            PreferencesUtil.saveData(activity!!, "user_agentid", "")
            PreferencesUtil.saveData(activity!!, "user_pid", "")
            PreferencesUtil.saveData(activity!!, "user_adzoneid", "")

            // The header goes back to the login/register prompt, so the phone check now treats the
            // user as signed out.
            view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome).text = getString(R.string.login) + "/" + getString(R.string.register)

            logoutDialog.dismiss()
        }

        // Each event is destructured, and only its first component, the message code, is used.
        // Only TAG_LOGIN_SUCCESS is handled, and all other codes are ignored. The subscription is
        // added to rxSubscriptions.
        rxSubscriptions.add(RxBus.toObserverable().subscribe { (msgWhat, _) ->
            when (msgWhat) {
                Constant.TAG_LOGIN_SUCCESS -> {
                    view!!.findViewById<TextView>(R.id.tv_fragment_mine_welcome).text = getString(R.string.welcome) + Constant.PHONE
                    logoutDialog.findViewById<TextView>(R.id.tv_dialog_logout_phone).text = "你当前登入的手机号码为\n" + Constant.PHONE
                }
            }
        })
    }

    /**
     * super.onActivityResult is not called, so every result reaching this fragment goes only to
     * CallbackContext.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //把登录回调传回的结果交给 CallbackContext 处理
        CallbackContext.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Position of the last tapped order tab, from 0 to 4; it starts at 0.
     */
    private var orderType: Int = 0
}
