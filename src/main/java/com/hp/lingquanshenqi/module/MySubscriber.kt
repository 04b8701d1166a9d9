/*
 * Adapts an RxJava Subscriber to SubscriberOnNextListener: start and error pass straight through,
 * completion is ignored, and after the first item it unsubscribes so later emissions are dropped.
 */
package com.hp.lingquanshenqi.module

import rx.Subscriber

/**
 * 把请求的回调转交给SubscriberOnNextListener处理，
 * 收到一次数据后即取消订阅
 */
class MySubscriber<T>(val subscriberOnNextListener: SubscriberOnNextListener<T>) : Subscriber<T>() {

    override fun onStart() {
        super.onStart()
        subscriberOnNextListener.onStart()

    }
    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        subscriberOnNextListener.onError(e)
    }

    override fun onNext(t: T) {
        subscriberOnNextListener.onNext(t)
        if (!isUnsubscribed){
            unsubscribe()
        }
    }


}
