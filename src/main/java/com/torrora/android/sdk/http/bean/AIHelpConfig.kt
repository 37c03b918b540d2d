/*
 * Gson model of app key, domain and app id strings, each null when its key is absent.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.SerializedName

data class AIHelpConfig (
    @SerializedName("appkey") val appkey: String?,
    @SerializedName("domain") val domain: String?,
    @SerializedName("appid") val appid: String?,
)
