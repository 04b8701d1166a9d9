package com.hp.lingquanshenqi.module

/**
 * 服务器返回数据的基类
 * @param data 服务器返回的data
 * @param error 是否出错
 * @param status 服务器返回的状态码
 */
data class HttpResult<T>(var data: T, var error: Boolean? = false, var status: Int?)
