/*
 * Wraps the SDK server's account endpoints as POSTs through HttpClient, and each JSON reply is
 * handed to a RequestCallback. Init stores its parsed result in LoginDataManager and marks it
 * ready. Logins go through loginCallback, which stores the session before the caller hears of
 * success; later calls read the uid of that session. Passwords are sent as HashUtils.md5 of the
 * typed text. Failures reach the callback unchanged.
 */
package com.account.login

import com.google.gson.Gson
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.Agreement
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.HWLoginActivity
import org.json.JSONObject

/**
 * The SDK server's account API. The init data (login types, version, product config and the
 * agreement pages) is loaded once per process into LoginDataManager.
 */
object AccountApi {

    /**
     * Returns the object itself, so Java callers can write AccountApi.getInstance().
     */
    @JvmStatic
    val instance: AccountApi
        get() = this

    /** Loads the init data unless it is already there; the agreement rows read it. */
    @JvmStatic
    fun init() {
        // ready is set only after a successful reply, so a failed init is tried again on the next
        // call. Two calls made before the first reply both send a request.
        if (!LoginDataManager.ready) requestInit(null)
    }

    /** Requests the init data; the callback gets null on success or the server's error. */
    @JvmStatic
    fun requestInit(callback: ((ApiException?) -> Unit)?) {
        HttpClient.post("/v1/system/init", null, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // A reply without data parses as an empty object, so initData is still replaced,
                // holding Gson defaults, and ready still becomes true.
                val data = body.optJSONObject("data") ?: JSONObject()
                val gson = Gson()
                LoginDataManager.initData = gson.fromJson(data.toString(), InitData::class.java)
                // agreement is replaced only when the reply has one; otherwise the previous value
                // stays.
                data.optJSONObject("agreement")?.let {
                    LoginDataManager.agreement = gson.fromJson(it.toString(), Agreement::class.java)
                }
                // This runs before ready is set and before the callback, so both see the checked
                // login types.
                LoginDataManager.initData.checkLoginTypes()
                LoginDataManager.ready = true
                callback?.invoke(null)
            }

            override fun onFailed(apiException: ApiException) {
                callback?.invoke(apiException)
            }
        })
    }

    /** Fallback of the agreement links when the init data holds no URL: load the init data again. */
    @JvmStatic
    fun onAgreementUnavailable() = init()

    /** Opens the login host on the current activity, without auto-login. */
    fun openLogin() {
        // With no current activity nothing opens and no error is reported.
        val activity = SDKImpl.getInstance().getCurrentActivity() ?: return
        HWLoginActivity.start(activity, false)
    }

    /** Sends a verification code of the given type (1 register, 2 bind, 3 old email, 4 reset, 6 code login). */
    @JvmStatic
    fun sendVerifyCode(email: String, type: Int, callback: RequestCallback<JSONObject>?) {
        HttpClient.post("/v1/user/sendCode", mapOf("email" to email, "type" to type), callback)
    }

    @JvmStatic
    fun sendPhoneCode(phone: String, type: Int, callback: RequestCallback<JSONObject>?) {
        // Uses the same endpoint as the email codes, with phone in place of email.
        HttpClient.post("/v1/user/sendCode", mapOf("phone" to phone, "type" to type), callback)
    }

    /** Binds an email and password to the logged-in account (a guest becomes that email account). */
    @JvmStatic
    fun bindEmail(email: String, code: String, password: String, callback: RequestCallback<JSONObject>?) {
        // uid() is "" when nobody is logged in; the request is still sent with it.
        val params = mapOf(
            "uid" to uid(), "email" to email, "code" to code,
            "password" to HashUtils.md5(password)
        )
        // "13" is the openType stored with the session, the same one loginWithEmailCode uses.
        HttpClient.post("/v1/user/bindEmail", params, loginCallback("13", callback))
    }

    /** Loads the user centre data of the logged-in user into LoginDataManager.userCenterData. */
    @JvmStatic
    fun getUserInfo(callback: RequestCallback<JSONObject>?) {
        HttpClient.post("/v1/auth/getUserInfo", mapOf("uid" to uid()), object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // optString gives "" when the reply has no data, and that is what gets parsed.
                LoginDataManager.parseUserCenterData(body.optString("data"))
                callback?.onSuccess(body)
            }

            override fun onFailed(apiException: ApiException) {
                callback?.onFailed(apiException)
            }
        })
    }

    /** Logs in with a cached auth token; the session is stored before the callback. */
    @JvmStatic
    fun loginWithToken(token: String, openType: String, callback: RequestCallback<JSONObject>?) {
        HttpClient.post("/v1/user/autoLogin", mapOf("authToken" to token), loginCallback(openType, callback))
    }

    /** Logs in with an email and a code sent to it (an unknown email gets a new account). */
    @JvmStatic
    fun loginWithEmailCode(email: String, code: String, callback: RequestCallback<JSONObject>?) {
        HttpClient.post("/v1/user/codeLogin", mapOf("email" to email, "code" to code), loginCallback("13", callback))
    }

    @JvmStatic
    fun changePassword(oldPassword: String, newPassword: String, callback: RequestCallback<JSONObject>?) {
        val params = mapOf(
            "uid" to uid(),
            "oldPassword" to HashUtils.md5(oldPassword),
            "newPassword" to HashUtils.md5(newPassword)
        )
        // The caller's callback is used directly, so a password change stores no session.
        HttpClient.post("/v1/auth/changePassword", params, callback)
    }

    private fun uid(): String = LoginDataManager.userData?.uid ?: ""

    /** Stores the reply's LoginData as the session, then hands the reply on. */
    internal fun loginCallback(openType: String, callback: RequestCallback<JSONObject>?) =
        object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // The session is stored first, so the caller's onSuccess already reads the new
                // user from LoginDataManager.
                LoginDataManager.parseLoginData(body.optString("data"), openType)
                callback?.onSuccess(body)
            }

            override fun onFailed(apiException: ApiException) {
                callback?.onFailed(apiException)
            }
        }
}
