/*
 * The source comes from intent extras. A topicid takes precedence and goes to topicProduct;
 * otherwise the product endpoint gets the ranking flag and the keyword, and either may be null.
 * Only page 1 is loaded, into a ProductAdapter bound to the activity's own content view rather
 * than to a fragment.
 */
package com.hp.lingquanshenqi

import android.os.Bundle
import com.hp.lingquanshenqi.adapter.ProductAdapter
import com.hp.lingquanshenqi.base.BaseActivity
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.HttpRequests

/**
 * Products of the ranking (isTop = 1), of a keyword, or of a brand or topic (topicid).
 */
class TopActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.layout_list)
    }

    override fun initData() {
        val keyword = intent.getStringExtra("keyword")
        val topicid = intent.getStringExtra("topicid")
        val isTop = intent.getIntExtra("isTop", 0)
        // The title falls back from the title extra to the keyword, then to the ranking label.
        setBackToolbar(findViewById(R.id.toolbar), intent.getStringExtra("title") ?: keyword ?: getString(R.string.ranking))
        val adapter = ProductAdapter(findViewById(android.R.id.content))
        val subscriber = adapter.load<ProductData> { it.list }
        if (topicid != null) {
            HttpRequests.getTopicProduct(subscriber, 1, topicid, null, null, null, null)
        } else {
            // isTop is sent only when it is 1; any other value leaves the ranking filter out, and
            // a keyword may be sent alongside it.
            HttpRequests.getProduct(subscriber, 1, null, if (isTop == 1) isTop else null, null,
                    null, null, null, null, null, keyword, Constant.AGENTID)
        }
    }
}
