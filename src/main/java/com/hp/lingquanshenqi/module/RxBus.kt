/*
 * Process-wide event bus: post sends a BaseEvent only to current subscribers, and
 * SerializedSubject serializes posts made from several threads.
 */
package com.hp.lingquanshenqi.module

import com.hp.lingquanshenqi.base.BaseEvent
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

object RxBus {
    private val bus=SerializedSubject(PublishSubject.create<BaseEvent>())
    fun post(event: BaseEvent){ bus.onNext(event) }
    fun toObserverable():Observable<BaseEvent>{ return bus}
}
