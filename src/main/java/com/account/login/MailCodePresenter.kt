package com.account.login

import java.util.HashMap

import org.json.JSONObject

class MailCodePresenter(view: MailCodeView) : EmailCodePresenter<MailCodePresenter.MailCodeView>(view) {


    /**
     * Checks the mailed code on the server. Callbacks reach the view only while it is non-null.
     * Failures pass the server's message, which may be null.
     */
    fun verifyMailCode(email: String, code: String) {
        val params = HashMap<String, Any>()
        params["email"] = email
        params["code"] = code
        params["sendType"] = 3

        HttpClient.post("/v1/user/ckMailCode", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                view?.let {
                    it.onVerifySucceeded()
                }
            }

            override fun onFailed(error: ApiException) {
                view?.let {
                    it.onVerifyFailed(error.errorMessage)
                }
            }
        })
    }

    interface MailCodeView : EmailCodePresenter.EmailCodeView {
        override fun onVerifySucceeded()
        fun onVerifyFailed(errorMsg: String?)
    }

}
