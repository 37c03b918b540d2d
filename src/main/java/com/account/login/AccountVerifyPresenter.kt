/*
 * Forwards two email requests to AccountApi and reports each outcome to the held view: one sends a
 * verification code, the other binds an email using a code and a new password. Each callback
 * reaches the view through a nullable `value`, so a reply that arrives while `value` is null is
 * dropped.
 */
package com.account.login

import org.json.JSONObject

class AccountVerifyPresenter(view: AccountVerifyView) : ValueHolder<AccountVerifyPresenter.AccountVerifyView>(view) {

    /**
     * Contract the hosting screen implements; each request has its own success and failure pair.
     */
    interface AccountVerifyView {
        fun onVerifySuccess()
        fun onVerifyFailed(error: ApiException)
        fun onCodeSent()
        fun onCodeFailed(error: ApiException)
    }

    fun verifyAndSetPassword(email: String, code: String, password: String) {
        // The code and the new password travel together in one bindEmail call. There is no
        // separate check step.
        AccountApi.bindEmail(
            email, code, password,
            object : RequestCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    value?.onVerifySuccess()
                }

                override fun onFailed(error: ApiException) {
                    value?.onVerifyFailed(error)
                }
            }
        )
    }

    /**
     * The `codeType` value is passed through to AccountApi unchanged.
     */
    fun sendVerifyCode(email: String, codeType: Int) {
        AccountApi.sendVerifyCode(
            email, codeType,
            object : RequestCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    value?.onCodeSent()
                }

                override fun onFailed(error: ApiException) {
                    value?.onCodeFailed(error)
                }
            }
        )
    }
}
