package com.torrora.android.sdk.login.activity

import com.account.login.AbstractAdListener

/**
 * Forwards helper events to the activity: failure and cancel go to applyLoginResult, detailed
 * results go to the presenter.
 */
class LoginCallback(private val activity: Login11Activity) : AbstractAdListener()  {
    override fun onEvent(openType: String, message: String) {
        super.onEvent(openType, message)

        // 登录失败

        activity.applyLoginResult(message)
    }
    override fun onClicked(openType: String) {
        super.onClicked(openType)

        // 取消登录

        activity.applyLoginResult("cancel", true)
    }

    override fun onDetailedEvent(
        uid: String?,
        userName: String?,
        accessToken: String?,
        appToken: String?,
        openType: String?
    ) {
        super.onDetailedEvent(uid, userName, accessToken, appToken, openType)
        // Loading is shown again before the server request, because the helper's UI may have
        // replaced it.
        activity.showLoading("")
        activity.requestDetailedLogin(openType, uid, userName, accessToken, appToken)
    }
}
