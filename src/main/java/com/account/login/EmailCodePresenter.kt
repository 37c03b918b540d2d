/*
 * Requests a verification code for an email through AccountApi and passes the outcome to the
 * EmailCodeView stored as ValueHolder's value. Both callbacks echo back the email and status that
 * were passed in.
 */
package com.account.login

import org.json.JSONObject

abstract class EmailCodePresenter(view: EmailCodeView) : ValueHolder<Any?>(view) {

    /**
     * The value is cast on each read; when it is null, results are dropped.
     */
    private val view: EmailCodeView?
        get() = value as EmailCodeView?

    fun sendEmailCode(email: String, status: Int) {
        AccountApi.sendVerifyCode(email,status, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                handleSuccess(result)
            }

            override fun onFailed(error: ApiException) {
                view?.onCodeFailed(email, status, error.errorMessage)
            }

            fun handleSuccess(result: JSONObject) {
                view?.onCodeSent(email,status)
            }
        })
    }

    interface EmailCodeView {
        fun onCodeSent(email: String, status: Int)
        fun onCodeFailed(email: String, status: Int, error: String)
    }
}
