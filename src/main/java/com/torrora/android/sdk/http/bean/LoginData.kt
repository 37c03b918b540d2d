package com.torrora.android.sdk.http.bean

import com.qg.gson.annotations.JsonAdapter
import com.qg.gson.annotations.SerializedName

/**
 * checkRealName goes through BooleanTypeAdapter. tips and tipsId are nullable and may be absent.
 */
data class LoginData(
    @SerializedName("authToken")
    val authToken: String,
    @SerializedName("userData")
    val userData: UserData,
    @SerializedName("tips")
    val tips: String?,
    @SerializedName("tipsId")
    val tipsId: Long?,
    @SerializedName("checkRealName")
    @JsonAdapter(BooleanTypeAdapter::class)
    val checkRealName: Boolean,
    @SerializedName("adReport")
    val adReport: ADReport
)
