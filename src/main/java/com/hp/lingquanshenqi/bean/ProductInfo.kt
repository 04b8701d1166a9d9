package com.hp.lingquanshenqi.bean

/**
 * Reply of getQuanLink: data is the coupon link for the agent.
 */
data class ProductInfo(var error: Boolean, var msg: String?, var data: String?)
