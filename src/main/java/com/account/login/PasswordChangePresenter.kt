/*
 * Forwards a password change to AccountApi and reports the result to the view held by ValueHolder.
 */
package com.account.login

import org.json.JSONObject

class PasswordChangePresenter(view: PasswordChangeView) : ValueHolder<PasswordChangePresenter.PasswordChangeView>(view) {

    interface PasswordChangeView {
        fun onPasswordChanged()
        fun showError(message: String)
    }

    fun changePassword(oldPwd: String, newPwd: String) {
        AccountApi.changePassword(oldPwd, newPwd, object : RequestCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                // The safe call means that if the holder's value is null by the time the callback
                // runs, the result is dropped silently.
                value?.onPasswordChanged()
            }

            override fun onFailed(error: ApiException) {
                value?.showError(error.errorMessage)
            }
        })
    }
}
