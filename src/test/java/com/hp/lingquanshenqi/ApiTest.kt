/*
 * Exercises the app's network layer against the in-memory ApiServer. Each network test wraps a
 * recording Listener in MySubscriber, passes it to an HttpRequests call, and uses await to pump
 * the main looper until an item or an error arrives. setUp touches Api.server first, so the server
 * is running and its URL is in place before any request. The last two tests check MySubscriber's
 * one-item behavior and RxBus delivery directly, without the network.
 */
package com.hp.lingquanshenqi

import android.os.Looper
import com.hp.lingquanshenqi.base.BaseEvent
import com.hp.lingquanshenqi.bean.CodeResult
import com.hp.lingquanshenqi.bean.Home
import com.hp.lingquanshenqi.bean.ProductData
import com.hp.lingquanshenqi.bean.Version
import com.hp.lingquanshenqi.module.HttpRequests
import com.hp.lingquanshenqi.module.MySubscriber
import com.hp.lingquanshenqi.module.RxBus
import com.hp.lingquanshenqi.module.SubscriberOnNextListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * Records whatever MySubscriber forwards to it. onMainThread reflects only the thread of the
     * most recent onNext call.
     */
    private class Listener<T> : SubscriberOnNextListener<T> {
        val items = mutableListOf<T>()
        var error: Throwable? = null
        var onMainThread = false

        override fun onNext(t: T) {
            items.add(t)
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
        }

        override fun onStart() {}

        override fun onError(e: Throwable) {
            error = e
        }

        /**
         * Returns the listener itself, so a call chain can read items or error once either has
         * arrived. waitFor fails with "timed out" after 10 seconds if neither comes.
         */
        fun await() = apply { waitFor { items.isNotEmpty() || error != null } }
    }

    @Before
    fun setUp() {
        // Reading Api.server runs Api's init, which starts the server and sets Constant.BASE_URL
        // for the requests below.
        Api.server
    }

    @Test
    fun answerReachesTheListenerOnTheMainThread() {
        val listener = Listener<Version>()
        HttpRequests.getVersion(MySubscriber(listener))
        listener.await()
        assertTrue(listener.onMainThread)
        assertEquals(1, listener.items.single().data!!.versionCode)
    }

    @Test
    fun productEnvelopeIsUnwrapped() {
        val listener = Listener<ProductData>()
        // Only the keyword argument is set. The assert expects every returned title to contain
        // that keyword.
        HttpRequests.getProduct(MySubscriber(listener), 1, null, null, null, null, null, null, null, null, "口红", null)
        val products = listener.await().items.single().list
        assertTrue(products.isNotEmpty() && products.all { "口红" in it.title })
    }

    @Test
    fun aFailureIsRetriedOnceButNotForGetCode() {
        // With failNext = 1 the first home request gets HTTP 500. The call is expected to retry
        // once and succeed, so the listener sees the data and no error.
        Api.server.failNext = 1
        val home = Listener<Home>().also { HttpRequests.getHome(MySubscriber(it)) }.await()
        assertNull(home.error)
        assertTrue(home.items.single().data!!.list.isNotEmpty())

        // With two failures, both the call and its single retry fail, and the HttpException
        // reaches onError.
        Api.server.failNext = 2
        assertTrue(Listener<Home>().also { HttpRequests.getHome(MySubscriber(it)) }.await().error is HttpException)

        // getCode is expected not to retry. Its one request fails, so the server never issues a
        // code and codeFor stays null.
        Api.server.failNext = 1
        val code = Listener<CodeResult>().also { HttpRequests.getCode(MySubscriber(it), "13700000000") }.await()
        assertTrue(code.error is HttpException)
        assertNull(Api.server.codeFor("13700000000"))
    }

    @Test
    fun mySubscriberTakesOneItemThenUnsubscribes() {
        val listener = Listener<Int>()
        val subscriber = MySubscriber(listener)
        // Observable.just emits two items. The listener is expected to get only the first, and the
        // subscriber to be unsubscribed after it.
        Observable.just(1, 2).subscribe(subscriber)
        assertEquals(listOf(1), listener.items)
        assertTrue(subscriber.isUnsubscribed)
    }

    @Test
    fun rxBusHandsAnEventToASubscriber() {
        val events = mutableListOf<BaseEvent>()
        val subscription = RxBus.toObserverable().subscribe { events.add(it) }
        RxBus.post(BaseEvent(7, "x"))
        subscription.unsubscribe()
        assertEquals(listOf(BaseEvent(7, "x")), events)
    }
}
