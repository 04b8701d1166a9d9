/*
 * Reply of home; data may be null, which the home tab shows as no data.
 */
package com.hp.lingquanshenqi.bean

data class Home(var error: Boolean, var data: ProductData?)
