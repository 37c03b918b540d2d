/*
 * Rebinds an account from a verified old email to a verified new one, and then replaces the stored
 * login session with the session the server returns. The presenter reuses EmailCodePresenter's
 * code-sending view contract and adds rebind results on top of it.
 */
package com.account.login

import org.json.JSONObject

/**
 * 邮箱换绑 Presenter
 */
class EmailRebindPresenter(view: EmailRebindView) : EmailCodePresenter(view) {

    interface EmailRebindView : EmailCodePresenter.EmailCodeView {
        fun onRebindSuccess()
        fun onRebindFailed(message: String)
    }

    /**
     * Re-casts the held view on every access; the cast only succeeds because the constructor
     * requires an EmailRebindView.
     */
    private val rebindView: EmailRebindView? get() = value as EmailRebindView?

    /** 换绑：原邮箱及其验证码 + 新邮箱及其验证码 */
    fun rebindEmail(email: String, code: String, newEmail: String, newCode: String) {
        val params = HashMap<String, String>()
        // When no user is stored, the request goes out with an empty uid.
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        params["email"] = email
        params["code"] = code
        params["newEmail"] = newEmail
        params["newCode"] = newCode
        HttpClient.request("/v1/auth/reBindMail", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The response's `data` field is parsed as a full login payload, which overwrites
                // userData and authToken before the view is told.
                LoginDataManager.parseLoginData(
                        result.optString("data"),
                        "13"
                    )
                rebindView?.onRebindSuccess()
            }

            override fun onFailed(error: ApiException) {
                rebindView?.onRebindFailed(error.errorMessage)
            }
        })
    }

}
