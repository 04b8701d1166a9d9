package com.hp.lingquanshenqi.module

/**
 * MySubscriber forwards its callbacks here, so Next receives at most one item.
 */
interface SubscriberOnNextListener<in T> {
    fun Next(t: T)
    fun onStart()
    fun onError(e: Throwable)
}
