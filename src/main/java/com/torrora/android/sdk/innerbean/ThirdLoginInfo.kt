/*
 * Record of one uid's third-party login; the third-party uid, token and name may be null.
 */
package com.torrora.android.sdk.innerbean

data class ThirdLoginInfo(
    val uid: String,
    val openType: String,
    val thirdUid: String?,
    val thirdAccessToken: String?,
    val thirdUserName: String?,
    val authToken: String
)
