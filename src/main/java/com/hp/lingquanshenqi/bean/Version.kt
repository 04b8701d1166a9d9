/*
 * The JSON key "error" maps to isError; data gives a build's code, name, changelog and download
 * url.
 */
package com.hp.lingquanshenqi.bean

import com.google.gson.annotations.SerializedName

data class Version(@SerializedName("error") var isError: Boolean, var data: Data?) {
    data class Data(var versionCode: Int, var versionName: String?, var changelog: String?,
                    var installUrl: String?)
}
