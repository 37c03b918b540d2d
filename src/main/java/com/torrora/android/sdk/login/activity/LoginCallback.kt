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
        needLinkAccount: String?,
        deviceId: String?,
        token: String?,
        loginType: String?,
        origin: String?
    ) {
        super.onDetailedEvent(needLinkAccount, deviceId, token, loginType, origin)
        // Loading is shown again before the server request, because the helper's UI may have
        // replaced it.
        activity.showLoading("")
        activity.requestDetailedLogin(origin, needLinkAccount, deviceId, token, loginType)
    }
}
