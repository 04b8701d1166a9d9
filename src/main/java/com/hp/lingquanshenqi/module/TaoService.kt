/*
 * Retrofit interface for the coupon API. Account calls post form fields, the other calls are GETs
 * with query parameters, and each returns an RxJava Observable that sends nothing until it is
 * subscribed.
 */
package com.hp.lingquanshenqi.module

import com.hp.lingquanshenqi.bean.AdHbInfo
import com.hp.lingquanshenqi.bean.AdzoneidInfo
import com.hp.lingquanshenqi.bean.BannerData
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Home
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.bean.ProductInfo
import com.hp.lingquanshenqi.bean.Result
import com.hp.lingquanshenqi.bean.Version
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import rx.Observable

/**
 * The API's endpoints, relative to Constant.BASE_URL.
 */
interface TaoService {
    /**
     * Posts phone and password as form fields; on success the Result carries the user.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("phone") account: String, @Field("password") pwd: String): Observable<Result>

    @FormUrlEncoded
    @POST("register")
    fun register(@Field("phone") account: String, @Field("password") pwd: String,
                 @Field("code") code: String): Observable<Result>

    @FormUrlEncoded
    @POST("forgetPwd")
    fun forgetPwd(@Field("phone") account: String, @Field("password") pwd: String,
                  @Field("code") code: String): Observable<Result>

    /**
     * Asks the server to send a verification code to the phone, which register and forgetPwd then
     * require.
     */
    @FormUrlEncoded
    @POST("getCode")
    fun getCode(@Field("phone") account: String): Observable<CodeResult>

    @GET("home")
    fun getHome(): Observable<Home>

    @GET("product")
    fun getProduct(@Query("page") page: Int, @Query("categoryId") categoryId: String?,
                   @Query("isTop") isTop: Int?, @Query("isBrand") isBrand: Int?,
                   @Query("priceLow") priceLow: String?, @Query("priceHigh") priceHigh: String?,
                   @Query("quanprice") quanprice: Int?, @Query("orderBy") orderBy: String?,
                   @Query("sort") sort: String?, @Query("keyword") keyword: String?,
                   @Query("agentid") agentid: String?): Observable<HttpResult<ProductData>>

    /**
     * type picks topics or brands; BrandFragment sends "brand" with a pageSize of 20.
     */
    @GET("topic")
    fun getTopicOrBrand(@Query("page") page: Int, @Query("type") type: String,
                        @Query("pageSize") pageSize: Int): Observable<HttpResult<BannerData>>

    /**
     * Products of one topic or brand, found by the Banner id passed as topicid.
     */
    @GET("topicProduct")
    fun getTopicProduct(@Query("page") page: Int, @Query("topicid") topicid: String,
                        @Query("priceLow") priceLow: String?, @Query("priceHigh") priceHigh: String?,
                        @Query("orderBy") orderBy: String?, @Query("sort") sort: String?): Observable<HttpResult<ProductData>>

    @GET
    fun getTopicProductByUrl(@Url url: String?, @Query("page") page: Int,
                             @Query("priceLow") priceLow: String?, @Query("priceHigh") priceHigh: String?,
                             @Query("orderBy") orderBy: String?, @Query("sort") sort: String?): Observable<HttpResult<ProductData>>

    @GET("version")
    fun getVersion(): Observable<Version>

    /**
     * agentid is non-null here, so a caller without an agent has to send a string; ProductAdapter
     * sends an empty one.
     */
    @GET("quanLink")
    fun getQuanLink(@Query("id") id: String, @Query("agentid") agentid: String): Observable<ProductInfo>

    /**
     * The agent's adzone id; agentid is required.
     */
    @GET("adzoneid")
    fun getAdzoneid(@Query("agentid") agentid: String): Observable<AdzoneidInfo>

    /**
     * Unlike the other agent calls, this one accepts a null agentid, which then drops out of the
     * query.
     */
    @GET("adHb")
    fun getAdHb(@Query("agentid") agentid: String?): Observable<AdHbInfo>
}
