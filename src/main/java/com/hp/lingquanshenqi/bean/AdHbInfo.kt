package com.hp.lingquanshenqi.bean

/**
 * Reply of getAdHb: data is the agent's red-packet ad link.
 */
data class AdHbInfo(var error: Boolean, var msg: String?, var data: String?)
