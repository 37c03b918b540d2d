/*
 * Holds the most recent successful login: auto-login flag, login method, uid, token, user name and
 * phone details, plus a list of past accounts. Gson reads and writes each field under its
 * SerializedName key, and historyAccount is converted by HistoryAccountTypeAdapter.
 */
package com.torrora.android.sdk.innerbean

import com.google.gson.Gson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * 记录最近一次的登录信息。
 */
data class LastLoginInfo (
    @SerializedName("AuthLogin")var authLogin: Boolean = false,  // 是否自动登录
    @SerializedName("LastOpenType")var lastOpenType: String = "", // 成功登录的方式
    @SerializedName("LastUid")var lastUid: String = "", // 上次登录成功uid
    @SerializedName("LastLoginToken")var lastAuthToken: String = "", // 上次登录成功用户token

    @SerializedName("LastUserName")var lastUserName: String = "", // 上次登录成功用户名
    @SerializedName("LastPhoneNum")var lastPhoneNum: String = "", // 上次登录手机参数
    @SerializedName("LastPhoneCountryCode")var lastPhoneCountryCode: String = "", // 上次登录手机参数简码
    @SerializedName("LastPhoneUid")var lastPhoneUid: String = "", // 上次登录手机号登录返回的uid

    // 历史登录过的账号
    @JsonAdapter(HistoryAccountTypeAdapter::class)
    @SerializedName("HistoryAccount")
    var historyAccount: ArrayList<String> = arrayListOf()
) {
    /**
     * Returns the JSON form with the SerializedName keys, e.g. a default instance starts
     * {"AuthLogin":false,"LastOpenType":"",...}.
     */
    override fun toString(): String {
        // A fresh Gson is built on each call, so no serializer state is shared between calls.
        return Gson().toJson(this)
    }
}
