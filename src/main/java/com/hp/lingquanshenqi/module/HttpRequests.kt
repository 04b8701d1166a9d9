/*
 * Builds one Retrofit client against Constant.BASE_URL and exposes one method per TaoService
 * endpoint, each wiring an RxJava Observable to a Subscriber the caller supplies. Each method gets
 * its Observable from taoService, unwraps the HttpResult envelope with HttpResultFunc for the list
 * endpoints, adds a retry for most endpoints, and passes the result to toSubscribe. toSubscribe
 * sets the threading: the request runs on the IO scheduler and results arrive on the Android main
 * thread. The Retrofit instance and service are created once, in the object's init block on first
 * access, and every call shares them.
 */
package com.hp.lingquanshenqi.module

import com.google.gson.GsonBuilder
import com.hp.lingquanshenqi.bean.AdHbInfo
import com.hp.lingquanshenqi.bean.AdzoneidInfo
import com.hp.lingquanshenqi.bean.BannerData
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Home
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.bean.ProductInfo
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.bean.Version
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

object HttpRequests {
    /**
     * Connect timeout in seconds, applied only to connection setup in init; read and write
     * timeouts keep OkHttp's defaults.
     */
    private var DEFAULT_TIMEOUT = 10
    /**
     * Passed to retry(): 1 means a failed request is re-subscribed once, so at most two attempts
     * reach the server.
     */
    private var retryCount = 1L
    private val retrofit: Retrofit
    private val taoService: TaoService

    init {
        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
        // Lenient Gson accepts slightly malformed JSON from the server instead of throwing while
        // parsing.
        val gson = GsonBuilder().setLenient().create()
        // Retrofit asks converter factories in the order they were added, so
        // ToStringConverterFactory is offered every body type before Gson is.
        retrofit = Retrofit.Builder().client(httpClientBuilder.build())
                .addConverterFactory(ToStringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(Constant.BASE_URL).build()
        taoService = retrofit.create(TaoService::class.java)
    }

    /**
     * Strips the HttpResult envelope and passes only its data on; error and status are discarded,
     * so subscribers never see them after this map.
     */
    private class HttpResultFunc<T> : Func1<HttpResult<T>, T> {
        override fun call(httpResult: HttpResult<T>): T {
            return httpResult.data
        }
    }

    /**
     * subscribeOn runs the HTTP call on the IO pool, observeOn delivers results to the subscriber
     * on the main thread so it can touch views, and unsubscribeOn keeps cancellation off the main
     * thread.
     */
    private fun <T> toSubscribe(o: Observable<T>, s: Subscriber<T>) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s)
    }

    fun login(subscriber: Subscriber<Result>, account: String, pwd: String) {
        val observable = taoService.login(account, pwd)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun register(subscriber: Subscriber<Result>,
                 account: String, pwd: String, code: String) {
        val observable = taoService.register(account, pwd, code)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun forgetPwd(subscriber: Subscriber<Result>,
                  account: String, pwd: String, code: String) {
        val observable = taoService.forgetPwd(account, pwd, code)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getCode(subscriber: Subscriber<CodeResult>, account: String) {
        // No retry here, so a failed code request is sent only once.
        val observable = taoService.getCode(account)
        toSubscribe(observable, subscriber)
    }

    fun getHome(subscriber: Subscriber<Home>) {
        val observable = taoService.getHome()
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getProduct(subscriber: Subscriber<ProductData>,
                   page: Int, categoryId: String?, isTop: Int?, isBrand: Int?,
                   priceLow: String?, priceHigh: String?, quanprice: Int?,
                   orderBy: String?, sort: String?, keyword: String?, agentid: String?) {
        // map comes before retry, so an exception thrown while unwrapping also triggers one more
        // full request.
        val observable = taoService.getProduct(page, categoryId, isTop, isBrand,
                priceLow, priceHigh, quanprice, orderBy, sort, keyword, agentid)
                .map(HttpResultFunc())
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getTopicOrBrand(subscriber: Subscriber<BannerData>,
                        page: Int, type: String, pageSize: Int) {
        val observable = taoService.getTopicOrBrand(page, type, pageSize)
                .map(HttpResultFunc())
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getTopicProduct(subscriber: Subscriber<ProductData>,
                        page: Int, topicid: String,
                        priceLow: String?, priceHigh: String?, orderBy: String?, sort: String?) {
        val observable = taoService.getTopicProduct(page, topicid, priceLow,
                priceHigh, orderBy, sort)
                .map(HttpResultFunc())
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getTopicProductByUrl(subscriber: Subscriber<ProductData>, url: String?,
                             page: Int, priceLow: String?,
                             priceHigh: String?, orderBy: String?, sort: String?) {
        val observable = taoService.getTopicProductByUrl(url, page, priceLow,
                priceHigh, orderBy, sort)
                .map(HttpResultFunc())
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getVersion(subscriber: Subscriber<Version>) {
        // Not retried; a single failure goes straight to the subscriber's onError.
        val observable = taoService.getVersion()
        toSubscribe(observable, subscriber)
    }

    fun getQuanLink(subscriber: Subscriber<ProductInfo>,id:String, agentid: String) {
        val observable = taoService.getQuanLink(id,agentid)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getAdzoneid(subscriber: Subscriber<AdzoneidInfo>, agentid: String) {
        val observable = taoService.getAdzoneid(agentid)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }

    fun getAdHbInfo(subscriber: Subscriber<AdHbInfo>, agentid: String?) {
        // Unlike getAdzoneid, agentid may be null here and is handed to the service as is.
        val observable = taoService.getAdHb(agentid)
                .retry(retryCount)
        toSubscribe(observable, subscriber)
    }
}
