package com.hp.lingquanshenqi.bean

/**
 * data is the agent's adzone id.
 */
data class AdzoneidInfo(var error: Boolean, var data: String?)
