package com.hp.lingquanshenqi.base

/**
 * An RxBus event: what happened (a Constant.TAG_*) and what it carries.
 */
data class BaseEvent(val msgWhat: Int, val data: Any?)
