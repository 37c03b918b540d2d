/*
 * Maps the user-center JSON through Gson, renaming phone, useWallet and amount to phoneNum,
 * showWallet and amountBalance; both flags are converted by BooleanTypeAdapter.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The balance stays a String beside its currency, and Gson does not enforce the non-null types, so
 * a missing key can still give null.
 */
data class UserCenterData(
    @SerializedName("nickName")
    val nickName: String,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isBindPhone")
    val isBindPhone: Boolean,

    @SerializedName("phone")
    val phoneNum: String?,

    @SerializedName("regIp")
    val regIp: String?,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("useWallet")
    val showWallet: Boolean,

    @SerializedName("currency")
    val currency: String,

    @SerializedName("amount")
    val amountBalance: String
)
