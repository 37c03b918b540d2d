/*
 * Relays account API calls to a view: loadUserInfo and login each start one request and pass its
 * success, or the error's message, to the view. If the view is null when the answer arrives, the
 * answer is dropped.
 */
package com.account.login

import org.json.JSONObject

class LoginPresenter(view: LoginView) : ValueHolder<LoginPresenter.LoginView?>(view) {
    /**
     * Read from the holder's value on every access, so each callback uses whatever view is held
     * when the answer arrives, not the one held at request time.
     */
    private val view: LoginView?
        get() = value

    fun loadUserInfo() {
        AccountApi.getUserInfo(object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // If the view is null the callback drops the result.
                view?.onInfoLoaded()
            }

            override fun onFailed(error: ApiException) {
                view?.onInfoError(error.errorMessage)
            }
        })
    }

    fun login(token: String, openType: String) {
        AccountApi.loginWithToken(token, openType, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                view?.onLoginSuccess()
            }

            override fun onFailed(error: ApiException) {
                view?.onLoginError(error.errorMessage)
            }
        })
    }

    interface LoginView {
        fun onInfoError(message: String?)
        fun onInfoLoaded()
        fun onLoginError(message: String?)
        fun onLoginSuccess()
    }
}
