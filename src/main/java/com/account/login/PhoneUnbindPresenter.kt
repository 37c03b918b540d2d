/*
 * Handles unbinding a phone. sendPhoneCode asks AccountApi for a code, then unbindPhone posts the
 * current uid and that code. On success, it clears the cached mobile and the last-login phone
 * binding before telling the view. Each outcome goes to the held view and is dropped if the view
 * is null.
 */
package com.account.login

import java.util.HashMap

import org.json.JSONObject

class PhoneUnbindPresenter(view: PhoneUnbindView) : ValueHolder<PhoneUnbindPresenter.PhoneUnbindView>(view) {

    fun unbindPhone(code: String) {
        val params = HashMap<String, Any>()

        // With no logged-in user, an empty uid is sent and the request is not stopped locally.
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        params["code"] = code

        HttpClient.post("/v1/auth/unBindPhone", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // The uid is read again at response time; if user data was cleared by then,
                // LastLoginManager is left untouched.
                var uid = LoginDataManager.userData?.uid
                LoginDataManager.userData?.mobile = null

                // 清除后的逻辑处理，clearPhoneBinding
                if (uid != null) {
                    LastLoginManager.clearPhoneBinding(uid)
                }

                value?.onUnbindSucceeded()
            }

            override fun onFailed(error: ApiException) {
                value?.onUnbindFailed(error)
            }
        })
    }

    fun sendPhoneCode(phone: String, codeType: Int) {
        AccountApi.sendPhoneCode(phone, codeType, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                value?.onCodeSent()
            }

            override fun onFailed(error: ApiException) {
                value?.onSendCodeFailed(error)
            }
        })
    }

    interface PhoneUnbindView {
        fun onCodeSent()
        fun onSendCodeFailed(error: ApiException)
        fun onUnbindSucceeded()
        fun onUnbindFailed(error: ApiException)
    }
}
