/*
 * Holds one app version record decoded from JSON by Gson. versionNo and updateTime are read
 * through LongTypeAdapter, and isMust through BooleanTypeAdapter.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Version(
    /**
     * 版本名称
     */
    @SerializedName("versionName")
    val versionName: String?,

    /**
     * 版本号,对应versionCode
     */
    @SerializedName("versionNo")
    @JsonAdapter(LongTypeAdapter::class) val versionCode: Long,

    /**
     * 下载地址
     */
    @SerializedName("versionUrl")
    val downloadUrl: String?,

    /**
     * 该版本更新时间
     */
    @SerializedName("updateTime")
    @JsonAdapter(LongTypeAdapter::class)
    val updateTime: Long?,

    /**
     * 是否强制更新
     */
    @SerializedName("isMust")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isForceUpdate: Boolean,

    /**
     * 更新提示
     */
    @SerializedName("updateTips")
    val updateTips: String?
) {
    /**
     * Gson calls this no-argument constructor, so any key missing from the JSON keeps its value
     * here: empty strings, zero numbers and false.
     */
    constructor() : this("", 0L, "", 0L, false, "")
}
