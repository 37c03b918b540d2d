/*
 * Account record that Gson builds from JSON, with identifiers, a login token, account flags and a
 * nested BindInfo. The flags go through BooleanTypeAdapter, and mobile, openType, bindInfo and
 * needActive are var, so they can change after parsing.
 */
package com.torrora.android.sdk.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.torrora.android.sdk.innerbean.BindInfo

/**
 * Gson creates this class without its constructor, so declaring uid, username or bindInfo non-null
 * does not stop a missing key from leaving null there.
 */
data class UserData(
    @SerializedName("uid")
    val uid: String,

    @SerializedName("username")
    val username: String,

    @SerializedName("mobile")
    var mobile: String?,

    @SerializedName("displayUid")
    val displayUid: String?,

    @SerializedName("openType")
    var openType: String?,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isGuest")
    val isGuest: Boolean,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isNewUser")
    val isNewUser: Boolean,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isTrash")
    val isTrash: Boolean,

    @SerializedName("pushToken")
    val pushToken: String?,

    @SerializedName("fbName")
    val fbName: String?,

    @SerializedName("token")
    val token: String?,

    @SerializedName("bindInfo")
    var bindInfo: BindInfo,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("prereg")
    val isPreRegister: Boolean,

    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("needActive")
    var needActive: Boolean
)
