/*
 * Settings screen with a back toolbar and the app's version name.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import android.widget.TextView
import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.util.CommonUtil

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentLayout runs initData right after the layout is set, so the views that initData
        // looks up exist.
        setContentLayout(R.layout.activity_setting)
    }

    override fun initData() {
        setBackToolbar(findViewById(R.id.toolbar), getString(R.string.setting))
        // If the package info can't be read, the label ends in "null".
        findViewById<TextView>(R.id.tv_setting_version).text =
                getString(R.string.version) + CommonUtil.getPackageInfo(this)?.versionName
    }
}
