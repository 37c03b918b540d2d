/*
 * Holds node switches that Gson fills from JSON, where the key serverInfo sets showServerInfo;
 * because every parameter has a default, Kotlin adds a no-argument constructor, so missing keys
 * keep these defaults.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Nodes(
    @SerializedName(value = "deleteAccount") val deleteAccount: Int? = 0,
    @SerializedName(value = "serverInfo")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showServerInfo: Boolean? = false,
    @SerializedName(value = "serverInfoData") val serverInfoData: List<ServerInfo>? = emptyList(), // 服务信息栏数据
    @SerializedName(value = "removeEmail")
    @JsonAdapter(BooleanTypeAdapter::class)
    val removeEmail: Boolean = false, // 移除邮箱
)
