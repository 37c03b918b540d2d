/*
 * Passes a provider login outcome back to Login11Activity: failure and cancel go to
 * applyLoginResult, and success goes to requestDetailedLogin.
 */
package com.torrora.android.sdk.login.activity

import com.account.login.AbstractProviderLoginListener

class LoginCallback(private val activity: Login11Activity) : AbstractProviderLoginListener()  {
    override fun onLoginFailed(openType: String, message: String) {
        super.onLoginFailed(openType, message)

        // 登录失败

        activity.applyLoginResult(message)
    }
    override fun onLoginCancel(openType: String) {
        super.onLoginCancel(openType)

        // 取消登录

        activity.applyLoginResult("cancel", true)
    }

    override fun onLoginSuccess(
        uid: String?,
        userName: String?,
        accessToken: String?,
        appToken: String?,
        openType: String?
    ) {
        super.onLoginSuccess(uid, userName, accessToken, appToken, openType)
        // The loading shown here is dismissed by the activity's onReady, onDone or
        // onDetailedError.
        activity.showLoading("")
        activity.requestDetailedLogin(openType, uid, userName, accessToken, appToken)
    }
}
