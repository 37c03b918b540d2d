/*
 * Sends an auto-login request with an auth token and keeps the JSON reply, so that getUid and
 * saveLoginData can read it later. Until a successful reply has been stored, getUid returns an
 * empty string and saveLoginData does nothing. Results go to the callback held as value by
 * ValueHolder.
 */
package com.account.login

import com.google.gson.Gson
import com.torrora.android.sdk.http.bean.LoginData
import org.json.JSONObject

class AutoLoginRequest(view: AutoLoginRequest.AutoLoginCallback)  : ValueHolder<AutoLoginRequest.AutoLoginCallback>(view) {

    private var userJson: JSONObject? = null

    fun saveLoginData() {
        userJson?.let { json ->
            val logData = json.optString("data")
            LoginDataManager.parseLoginData(logData, "")
        }
    }

    fun getUid(): String {
        userJson?.let { json ->
            var uid: String? = ""
            try {
                val logData = json.optString("data")
                // If parsing throws, uid stays an empty string. If userData or uid is null, uid
                // becomes null, and the return turns that into an empty string.
                uid = Gson().fromJson(logData, LoginData::class.java).userData?.uid
            }catch (e:Exception) {
            }
            return uid ?: ""
        }
        return ""
    }

    fun setUserJson(json: JSONObject?) {
        userJson = json
    }


    fun autoLogin(authToken: String) {
        val params = HashMap<String, String>()
        params.put("authToken", authToken)
        HttpClient.request<JSONObject>("/v1/user/autoLogin", params, object: RequestCallback<JSONObject> {
            override fun onFailed(error: ApiException) {
                value?.onFailure(error)
            }

            override fun onSuccess(obj: JSONObject) {
                // Stored before notifying, so onSuccess handlers can call getUid or
                // saveLoginData.
                setUserJson(obj)
                value?.onSuccess()
            }

        })
    }

    interface AutoLoginCallback {
        fun onSuccess()
        fun onFailure(error: ApiException)
    }
}
