/*
 * Reply of getCode: whether sending the code failed, and the server's message.
 */
package com.hp.lingquanshenqi.bean

data class CodeResult(var error: Boolean, var msg: String?)
