/*
 * Binds a layout_list's ListView and EmptyView to rows of products or brands. load() builds the
 * subscriber that a screen passes to an HttpRequests call; that subscriber fills items and
 * notifies the list. getView draws each row according to its type. onItemClick opens a brand's
 * products, or fetches a product's coupon link and opens it in WebActivity.
 */
package com.hp.lingquanshenqi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hp.lingquanshenqi.R
import com.hp.lingquanshenqi.TopActivity
import com.hp.lingquanshenqi.WebActivity
import com.hp.lingquanshenqi.bean.BannerData
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.bean.ProductInfo
import com.hp.lingquanshenqi.module.Constant
import com.hp.lingquanshenqi.module.HttpRequests
import com.hp.lingquanshenqi.module.MySubscriber
import com.hp.lingquanshenqi.module.SubscriberOnNextListener
import com.hp.lingquanshenqi.views.EmptyView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Fills the list of a layout_list with products or brands. A product opens its coupon link, a
 * brand its products.
 */
class ProductAdapter(root: View) : BaseAdapter(), AdapterView.OnItemClickListener {
    private val context = root.context
    private val emptyView = root.findViewById<EmptyView>(R.id.empty_list)
    /**
     * Holds only ProductData.Product or BannerData.Banner, because getView and onItemClick cast
     * every non-product item to Banner.
     */
    var items: List<Any> = emptyList()

    init {
        val listView = root.findViewById<ListView>(R.id.lv_list)
        // While the adapter has no rows, the ListView shows emptyView in place of the list, so its
        // loading and no-data texts appear there.
        listView.emptyView = emptyView
        listView.adapter = this
        listView.onItemClickListener = this
    }

    /** A subscriber that shows the rows that rows() takes from its answer. */
    fun <T> load(rows: (T) -> List<Any>?) = MySubscriber(object : SubscriberOnNextListener<T> {
        override fun onStart() = emptyView.showLoading()

        override fun onNext(t: T) {
            // A null list from rows() counts as empty, for example a Home reply with no data.
            items = rows(t) ?: emptyList()
            if (items.isEmpty()) emptyView.noData()
            notifyDataSetChanged()
        }

        override fun onError(e: Throwable) {
            // items are left unchanged; the empty view is set to no data and the error is toasted.
            emptyView.noData()
            emptyView.showError(e)
        }
    })

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused, so every text is set on each call, with empty strings for the
        // ones a brand lacks.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_product, parent, false)
        val item = items[position]
        val title = view.findViewById<TextView>(R.id.tv_item_title)
        val price = view.findViewById<TextView>(R.id.tv_item_price)
        val quan = view.findViewById<TextView>(R.id.tv_item_quan)
        val pic = if (item is ProductData.Product) {
            title.text = item.title
            price.text = "¥" + item.price
            // A quanPrice of 0 or less clears the coupon text; 5 shows "券 5元".
            quan.text = if (item.quanPrice > 0) "券 ${item.quanPrice}元" else ""
            item.pic
        } else {
            item as BannerData.Banner
            title.text = item.title
            price.text = ""
            quan.text = ""
            item.pic
        }
        Glide.with(context).load(pic).placeholder(R.mipmap.ic_launcher)
                .into(view.findViewById<ImageView>(R.id.iv_item_pic))
        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = items[position]
        if (item is BannerData.Banner) {
            // A brand's id goes as the topicid extra, which TopActivity routes to topicProduct.
            context.startActivity<TopActivity>("topicid" to item.id, "title" to item.title)
            return
        }
        // The link is fetched for the signed-in agent; with no agent, an empty agentid is sent.
        HttpRequests.getQuanLink(MySubscriber(object : SubscriberOnNextListener<ProductInfo> {
            override fun onStart() {}

            override fun onNext(t: ProductInfo) {
                // An error reply only toasts its message, if there is one; otherwise data is
                // opened as the page url.
                if (t.error) t.msg?.let { context.toast(it) }
                else context.startActivity<WebActivity>("url" to t.data)
            }

            override fun onError(e: Throwable) {
                emptyView.showError(e)
            }
        }), (item as ProductData.Product).id, Constant.AGENTID ?: "")
    }
}
