/*
 * Gson model of a login response: auth token, user data, optional tips, a real-name check flag
 * read through BooleanTypeAdapter, and ad report data.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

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
