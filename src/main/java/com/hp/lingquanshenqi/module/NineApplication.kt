/*
 * Runs once per process at startup: it stores itself in a static field, installs CrashHandler,
 * configures Umeng analytics, registers for Tencent Xinge push and starts asynchronous Alibaba
 * trade SDK setup. The push and trade SDK callbacks only log or show a toast, and none of them
 * blocks startup.
 */
package com.hp.lingquanshenqi.module

import android.app.Application
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.toast

class NineApplication : Application(){
    companion object {
                /**
                 * Assigned at the start of onCreate, before any other setup, so it is null only
                 * until the Application is created.
                 */
                var application:NineApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        CrashHandler.init(this)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
        MobclickAgent.openActivityDurationTrack(false)
        //============================信鸽配置信息==============================//
        XGPushConfig.enableDebug(this, true)
        XGPushManager.registerPush(this, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                println(" XGPushManager success ${flag}")
            }
            override fun onFail(data: Any?, code: Int, msg: String?) {
                println(" XGPushManager onFail ${code}")
            }
        })
        AlibcTradeSDK.asyncInit(this, object : AlibcTradeInitCallback {
            override fun onSuccess() {

            }

            override fun onFailure(code: Int, msg: String) {
                // Anko's toast extension on the Application context shows the error code and
                // message to the user.
                toast("初始化失败,错误码=" + code + " / 错误消息=" + msg)
            }
        })
    }
}
