package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.SerializedName

/**
 * 协议
 */
data class Agreement(
    @SerializedName("agreement")
    val agreement: String, //APP用户协议
    @SerializedName("privacy")
    val privacy: String, //APP隐私保护政策
    @SerializedName("tsNotAgree")
    val thirdAgreement: String?, //第三方未同意协议
    @SerializedName("unRegAgree")
    val unRegAgreement: String?, //未注册协议
    @SerializedName("prototalSBCM")
    val prototalSBCM: String?,
    @SerializedName("prototalFDML")
    val prototalFDML: String?,
    @SerializedName("opPolicy")
    val opPolicy: String?
)
