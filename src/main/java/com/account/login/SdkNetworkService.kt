/*
 * Sends the email account calls to the SDK server through HttpClient. Passwords go as MD5 hashes.
 * Requests that act on the current account add the logged-in uid, or "" when there is none.
 * loginCallback wraps the caller's callback for the calls whose reply holds a session.
 */
package com.account.login

import org.json.JSONObject

/**
 * The SDK server's email account requests behind EmailAccountApi. The requests that answer a
 * LoginData (login, bind, change of the bound email) store it as the session of type "13" before
 * the callback gets the reply.
 */
object SdkNetworkService {

    @JvmStatic
    fun getEmailCode(email: String, type: Int, callback: RequestCallback<JSONObject>?) {
        HttpClient.post("/v1/user/sendCode", mapOf("email" to email, "type" to type), callback)
    }

    @JvmStatic
    fun emailLogin(email: String, password: String, callback: RequestCallback<JSONObject>?) {
        // The email goes under username, the field the name login reads.
        val params = mapOf("username" to email, "password" to HashUtils.md5(password))
        HttpClient.post("/v1/user/loginByName", params, loginCallback(callback))
    }

    @JvmStatic
    fun verifyEmailCode(email: String, code: String, callback: RequestCallback<JSONObject>?) {
        // sendType is fixed here; the caller chooses only the email and the code.
        HttpClient.post("/v1/user/ckMailCode", mapOf("email" to email, "code" to code, "sendType" to 3), callback)
    }

    @JvmStatic
    fun changeBindEmail(
        oldEmail: String,
        oldCode: String,
        newEmail: String,
        newCode: String,
        callback: RequestCallback<JSONObject>?
    ) {
        val params = mapOf(
            "uid" to uid(), "email" to oldEmail, "code" to oldCode,
            "newEmail" to newEmail, "newCode" to newCode
        )
        HttpClient.post("/v1/auth/reBindMail", params, loginCallback(callback))
    }

    @JvmStatic
    fun bindEmail(email: String, code: String, password: String, callback: RequestCallback<JSONObject>?) {
        val params = mapOf(
            "uid" to uid(), "email" to email, "code" to code,
            "password" to HashUtils.md5(password)
        )
        HttpClient.post("/v1/user/bindEmail", params, loginCallback(callback))
    }

    private fun uid(): String = LoginDataManager.userData?.uid ?: ""

    /**
     * The session is stored before the caller's onSuccess runs, so the caller already sees the new
     * login data; a failure leaves the stored session untouched.
     */
    private fun loginCallback(callback: RequestCallback<JSONObject>?) = object : RequestCallback<JSONObject> {
        override fun onSuccess(body: JSONObject) {
            // A reply without data passes "" to parseLoginData.
            LoginDataManager.parseLoginData(body.optString("data"), "13")
            callback?.onSuccess(body)
        }

        override fun onFailed(apiException: ApiException) {
            callback?.onFailed(apiException)
        }
    }
}
