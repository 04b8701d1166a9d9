package com.hp.lingquanshenqi.module

/**
 * MySubscriber forwards its callbacks here, so onNext receives at most one item.
 */
interface SubscriberOnNextListener<in T> {
    fun onNext(t: T)
    fun onStart()
    fun onError(e: Throwable)
}
