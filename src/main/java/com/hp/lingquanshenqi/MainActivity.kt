/*
 * Switches between five fragments from a bottom navigation bar by hiding all of them and then
 * showing one. The fragments are looked up by id in the support fragment manager. onCreate sets
 * the layout and calls initData, which wires the toolbar and navigation listener, assigns the
 * fragment manager and shows the home fragment first. On Lollipop and later, a layout listener
 * colours the system status bar background once that view can be found. The options menu opens a
 * ranking screen, and the search text opens a search screen.
 */
package com.hp.lingquanshenqi

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.module.AppManager
import com.hp.lingquanshenqi.util.CommonUtil

import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {
    private lateinit var fragmentTransaction: FragmentTransaction
    lateinit var fragmentManager: FragmentManager

    /**
     * Each fragment is resolved on first access, so fragmentManager must already be assigned;
     * initData sets it just before the first transaction touches these. The cast throws if the id
     * holds no fragment of that type.
     */
    private val homeFragment: HomeFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_home) as HomeFragment }
    private val recommendFragment: RecommendFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_recommend) as RecommendFragment }
    private val brandFragment: BrandFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_brand) as BrandFragment }
    private val quanFragment: QuanFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_quan) as QuanFragment }
    private val mineFragment: MineFragment by lazy { fragmentManager.findFragmentById(R.id.fragment_main_mine) as MineFragment }

    /**
     * Every selection starts from a transaction that hides all five fragments, so exactly one is
     * visible after the show. commitAllowingStateLoss lets a tab switch go through even after
     * state has been saved.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(homeFragment)
                .hide(recommendFragment)
                .hide(brandFragment)
                .hide(quanFragment)
                .hide(mineFragment)

        when (item.itemId) {
            R.id.navigation_home -> {
                supportActionBar?.show()
                fragmentTransaction.show(homeFragment).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_recommend -> {
                supportActionBar?.show()
                fragmentTransaction.show(recommendFragment).commitAllowingStateLoss()
                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_brand -> {
                supportActionBar?.show()
                fragmentTransaction.show(brandFragment).commitAllowingStateLoss()

                return@OnNavigationItemSelectedListener true
            }

            // The quan and mine tabs hide the action bar; the other three tabs show it again.
            R.id.navigation_quan -> {
                fragmentTransaction.show(quanFragment).commitAllowingStateLoss()
                supportActionBar?.hide()

                return@OnNavigationItemSelectedListener true
            }

            R.id.navigation_mine -> {
                fragmentTransaction.show(mineFragment).commitAllowingStateLoss()
                supportActionBar?.hide()
                return@OnNavigationItemSelectedListener true
            }
        }
        // An unknown item id returns false, leaving the selection unchanged, and the hide-all
        // transaction built above is never committed.
        false
    }


    /**
     * Cached status bar background view; null means it has not been found yet.
     */
    var statusBarView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)


        setContentView(R.layout.activity_main)
        initData()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The system status bar background view only exists after layout, so colour it once it appears
            Looper.myQueue().addIdleHandler {
                // The idle handler returns false, so it runs only once. The layout listener stays
                // attached and retries the lookup on every layout until a view is found.
                window.decorView.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    if (statusBarView == null) {
                        initStatusBar()
                    }
                }
                false
            }
        }
    }

    /**
     * Overrides the persistable-bundle variant with an empty body and does not call super.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {

    }

    fun initStatusBar() {
        if (statusBarView == null) {
            // getIdentifier returns 0 when the framework has no such id. findViewById then gives
            // null, and the safe call below skips the background.
            val identifier = resources.getIdentifier("statusBarBackground", "id", "android")
            statusBarView = window.findViewById(identifier)
        }
        statusBarView?.setBackgroundResource(R.drawable.shape_gradient)
    }

    override fun initData() {
        setToolbar(findViewById(R.id.toolbar))
        // The icon is set on the toolbar before it becomes the support action bar.
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.ic_launcher)
        setSupportActionBar(toolbar)

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        CommonUtil.disableShiftMode(navigation)

        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager.beginTransaction()
                .hide(homeFragment)
                .hide(recommendFragment)
                .hide(brandFragment)
                .hide(mineFragment)
                .hide(quanFragment)
        // Plain commit is used here because this runs inside onCreate, before any state is saved.
        fragmentTransaction.show(homeFragment).commit()

        findViewById<TextView>(R.id.tv_main_search).setOnClickListener {
            startActivity<SearchActivity>()
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_ranking -> {
            // Passes the extra isTop = 1 to the ranking screen.
            startActivity<TopActivity>("isTop" to 1)
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
            true
        }

        else -> super.onOptionsItemSelected(item)
    }


    override fun onDestroy() {
        // The trade SDK is torn down before the activity's own destroy work.
        AlibcTradeSDK.destory()

        super.onDestroy()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that later calls to getIntent return it instead of the launch
        // intent.
        setIntent(intent)

    }
}
