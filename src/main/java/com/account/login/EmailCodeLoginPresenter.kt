/*
 * Sends AccountApi requests for email codes, email-code login and token login, and passes each
 * result to the LoginView held by ValueHolder. Failures carry the server's message from
 * ApiException.
 */
package com.account.login

import org.json.JSONObject

/**
 * Each callback reads value only when the result arrives. If the view is gone by then, the
 * result is dropped.
 */
class EmailCodeLoginPresenter(view: LoginView) : ValueHolder<EmailCodeLoginPresenter.LoginView>(view) {

    fun sendEmailCode(email: String, biz: Int) {
        AccountApi.sendVerifyCode(email, biz, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The email and biz are passed back so the view can tell which request succeeded.
                value?.onCodeSent(email, biz)
            }

            override fun onFailed(e: ApiException) {
                value
                    ?.onCodeError(email, biz, e.errorMessage)
            }
        })
    }

    /**
     * Calls the email-code login; success is reported as onLoginSuccess and failure as onBindError
     * with the server's message.
     */
    fun bindAccount(account: String, code: String) {
        AccountApi.loginWithEmailCode(account, code, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                value
                    ?.onBindError(e.errorMessage)
            }
        })
    }

    fun loginWithToken(authToken: String, openType: String) {
        // The tracker records start, success and failure whether or not a view is still attached.
        LoginTracker.onLoginStart()
        AccountApi.loginWithToken(authToken, openType, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                LoginTracker.onLoginSuccess()
                // The tracker records success before the view hears of it.
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                LoginTracker.onLoginFailed(e.errorMessage)
                // Failures here reach onError, not onBindError as in bindAccount.
                value?.onError(e.errorMessage)
            }
        })
    }

    interface LoginView {
        fun onLoginSuccess()
        fun onError(message: String)
        fun onCodeSent(email: String, biz: Int)
        fun onCodeError(email: String, biz: Int, message: String)
        fun onBindError(message: String)
    }
}
