/*
 * Adds a verification step to EmailCodePresenter: it posts the email and code to the mail-code
 * check endpoint. It reports success, or the server's error message, to the held view cast to
 * MailCodeView.
 */
package com.account.login

import java.util.HashMap

import org.json.JSONObject

class MailCodePresenter(view: MailCodeView) : EmailCodePresenter(view) {

    private val mailView: MailCodeView? get() = value as MailCodeView?

    fun verifyMailCode(email: String, code: String) {
        val params = HashMap<String, Any>()
        params["email"] = email
        params["code"] = code
        params["sendType"] = 3

        HttpClient.post("/v1/user/ckMailCode", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The view is read when the response arrives, so a view cleared in the meantime is
                // skipped.
                mailView?.let {
                    it.onVerifySucceeded()
                }
            }

            override fun onFailed(error: ApiException) {
                mailView?.let {
                    it.onVerifyFailed(error.errorMessage)
                }
            }
        })
    }

    interface MailCodeView : EmailCodePresenter.EmailCodeView {
        fun onVerifySucceeded()
        fun onVerifyFailed(errorMsg: String?)
    }

}
