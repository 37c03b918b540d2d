/*
 * One entry of serverInfoData. It has no defaults, so Gson leaves missing fields null or false.
 */
package com.torrora.android.sdk.http.bean

data class ServerInfo(
    val id: String?,
    val title: String?,
    var boolean: Boolean,
)
