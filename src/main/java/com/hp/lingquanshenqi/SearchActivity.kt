/*
 * Shows a search screen with a fixed set of keyword tags in a FlowLayout and a search text field.
 * Tapping a tag or submitting the field starts TopActivity with the keyword in the "keyword"
 * extra, using a slide-left transition. onCreate registers the activity with AppManager, sets the
 * layout and then calls initData itself, so the views exist before initData looks them up. The
 * menu's cancel item closes the screen through finishActivity.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import cn.lankton.flowlayout.FlowLayout

import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.module.AppManager
import com.hp.lingquanshenqi.util.ScreenUtil

import org.jetbrains.anko.px2sp
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity() {
    /**
     * Tags appear in this array's order, filling each FlowLayout row before wrapping to the next.
     */
    internal var texts = arrayOf("女装", "连衣裙", "口红", "零食", "化妆品",
            "男鞋", "单鞋", "牛仔裤", "手表", "女包", "耳机", "T恤",
            "帽子", "玩具", "手机壳", "数据线", "手机膜", "书")

    override fun initData() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""

        texts.forEach {
            // Each tag is 30dp tall with 5dp side margins and 10dp side padding, and its width
            // wraps its text.
            val tagHeight = ScreenUtil.dp2px(this, 30f)
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight)
            lp.setMargins(ScreenUtil.dp2px(this, 5f), 0, ScreenUtil.dp2px(this, 5f), 0)
            val tv = TextView(this)
            tv.setPadding(ScreenUtil.dp2px(this, 10f), 0, ScreenUtil.dp2px(this, 10f), 0)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tv.text = it
            // This assignment comes after the 16sp call above and replaces that size with 28 px
            // converted to sp.
            tv.textSize = px2sp(28)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.setLines(1)
            tv.setBackgroundResource(R.drawable.shape_corner_gray)
            // Each tag gets its own listener that holds that tag's keyword.
            tv.setOnClickListener(OnTextClickListener(it))
            findViewById<FlowLayout>(R.id.flowlayout).addView(tv, lp)
        }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Both the soft keyboard's search action and a hardware Enter key, which arrives
                // as UNSPECIFIED with a key event, are accepted.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null event comes from the soft keyboard. For key events only ACTION_DOWN
                    // launches, so the matching key-up does not open a second screen.
                    if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                        startActivity<TopActivity>("keyword" to v.text.toString())
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                    }

                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false
            }

        })

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_cancel) {
            finishActivity()
            return true
        }
        // Items other than cancel fall through to the default handling.
        return super.onOptionsItemSelected(item)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        setContentView(R.layout.activity_search)
        initData()
    }

    /**
     * Inner so it can call this activity's startActivity and overridePendingTransition.
     */
    inner class OnTextClickListener(val keyword :String) : View.OnClickListener{
        override fun onClick(v: View?) {
            startActivity<TopActivity>("keyword" to keyword)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
    }
}
