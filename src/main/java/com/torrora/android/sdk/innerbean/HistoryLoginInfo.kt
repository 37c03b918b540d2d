package com.torrora.android.sdk.innerbean

/**
 * 登录信息
 * @param openType String 登录方式
 */
internal data class HistoryLoginInfo(
    val uid: String,
    val userName: String? = "", // 用户名
    val authToken: String,
    val openType: String,
    val loginTime: Long? = 0L, // 登录时间
    val thirdUid: String?,
    val thirdAccessToken: String?,
    val thirdUserName: String?
)
