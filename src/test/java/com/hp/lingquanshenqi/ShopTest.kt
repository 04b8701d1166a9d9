/*
 * Checks the main screen's shopping paths: tab switching, the ranking menu, search, brands and a
 * product's coupon link. Each test starts at mainScreen, acts through views or menu clicks, and
 * follows the started intent with startNext. loaded then waits until a list's adapter has rows
 * from the in-memory server. Titles are read from adapter items cast to ProductData.Product, so
 * the expected lists depend on the server's catalog and its filtering.
 */
package com.hp.lingquanshenqi

import android.support.design.widget.BottomNavigationView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import cn.lankton.flowlayout.FlowLayout
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.module.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * Pairs each bottom navigation item with the fragment it should reveal; the first test walks
     * all five pairs.
     */
    private val tabs = listOf(R.id.navigation_home to R.id.fragment_main_home, R.id.navigation_recommend to R.id.fragment_main_recommend,
            R.id.navigation_brand to R.id.fragment_main_brand, R.id.navigation_quan to R.id.fragment_main_quan,
            R.id.navigation_mine to R.id.fragment_main_mine)

    /**
     * Every product list screen is expected to use the lv_list id, looked up under the given
     * fragment's view.
     */
    private fun MainActivity.list(fragment: Int) = supportFragmentManager.findFragmentById(fragment).view!!.findViewById<ListView>(R.id.lv_list)

    /**
     * Pumps the main looper through waitFor until the adapter has at least one row. An answer that
     * stays empty times out after 10 seconds.
     */
    private fun loaded(list: ListView) = list.apply { waitFor { adapter.count > 0 } }

    private fun titles(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as ProductData.Product).title }

    @Test
    fun eachTabShowsItsFragmentAloneAndQuanAndMineHideTheActionBar() {
        val main = mainScreen()
        for ((item, fragment) in tabs) {
            main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
            // Runs the fragment transaction the selection queued, so isVisible reflects the new
            // tab.
            main.supportFragmentManager.executePendingTransactions()
            for ((_, other) in tabs) {
                // Exactly one fragment is visible at a time: the one paired with the selected
                // item.
                assertEquals(other == fragment, main.supportFragmentManager.findFragmentById(other).isVisible)
            }
            // The action bar shows on every tab except quan and mine.
            assertEquals(item != R.id.navigation_quan && item != R.id.navigation_mine, main.supportActionBar!!.isShowing)
        }
        // Every product in the quan list must have a coupon price above zero.
        assertTrue(loaded(main.list(R.id.fragment_main_quan)).let { list -> (0 until list.adapter.count).all { (list.adapter.getItem(it) as ProductData.Product).quanPrice > 0 } })
    }

    @Test
    fun rankingOpensTheTopProducts() {
        val main = mainScreen()
        shadowOf(main).clickMenuItem(R.id.action_ranking)
        val top = startNext<TopActivity>(main)
        // The ranking screen is TopActivity with the isTop extra set to 1. Its four titles are
        // expected in exactly this order.
        assertEquals(1, top.intent.getIntExtra("isTop", 0))
        assertEquals(listOf("夏季新款碎花连衣裙", "哑光丝绒口红 持久不脱色", "网红零食大礼包", "透明防摔手机壳"),
                titles(loaded(top.findViewById(R.id.lv_list))))
    }

    @Test
    fun hotWordsTheSearchKeyAndEnterSearchOnce() {
        val main = mainScreen()
        main.findViewById<TextView>(R.id.tv_main_search).performClick()
        val search = startNext<SearchActivity>(main)
        val chips = search.findViewById<FlowLayout>(R.id.flowlayout)
        // Eighteen hot-word chips are expected. Chip index 2 must search for the keyword that
        // every result title is then checked to contain.
        assertEquals(18, chips.childCount)
        chips.getChildAt(2).performClick()
        val lipsticks = titles(loaded(startNext<TopActivity>(search).findViewById(R.id.lv_list)))
        assertTrue(lipsticks.isNotEmpty() && lipsticks.all { "口红" in it })

        val input = search.findViewById<EditText>(R.id.et_search)
        input.setText("T恤")
        // The IME search action starts one results screen, which startNext pops here.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(titles(loaded(startNext<TopActivity>(search).findViewById(R.id.lv_list))).all { "T恤" in it })
        // One Enter press, down and up, must start exactly one more search. generateSequence
        // drains all remaining started intents and counts them, so a double start would give 2.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        assertEquals(1, generateSequence { shadowOf(search).nextStartedActivity }.count())
        // The cancel menu item finishes the search screen.
        shadowOf(search).clickMenuItem(R.id.action_cancel)
        assertTrue(search.isFinishing)
    }

    @Test
    fun aBrandOpensItsProducts() {
        val main = mainScreen()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_brand
        val brands = loaded(main.list(R.id.fragment_main_brand))
        // The first brand, at position 0, is expected to open exactly these two products in this
        // order.
        brands.performItemClick(null, 0, 0)
        assertEquals(listOf("夏季新款碎花连衣裙", "纯棉短袖T恤男女同款"), titles(loaded(startNext<TopActivity>(main).findViewById(R.id.lv_list))))
    }

    @Test
    fun aProductOpensItsCouponLinkOrToastsTheRefusal() {
        val main = mainScreen()
        val home = loaded(main.list(R.id.fragment_main_home))
        // Without an agent id, a product click must show the server's login-required toast instead
        // of opening a page. waitFor covers the asynchronous request.
        Constant.AGENTID = null
        home.performItemClick(null, 0, 0)
        waitFor { ShadowToast.getTextOfLatestToast() == "请先登录" }

        // Api.register creates the user directly on the server. Its agentid lets the next click
        // succeed, and the coupon URL must carry the product id p1 and the user's pid.
        val user = Api.register("13400000001")
        Constant.AGENTID = user.agentid
        home.performItemClick(null, 0, 0)
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val web = startNext<WebActivity>(main)
        val url = shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertTrue(url.contains("itemId=p1") && url.contains("pid=" + user.pid))
    }
}
