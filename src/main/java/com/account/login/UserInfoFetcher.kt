/*
 * Asks the server for the signed-in user's profile and reports the outcome to the UserInfoView
 * held by ValueHolder. The server's "data" field is stored through LoginDataManager before
 * showUserInfo is called.
 */
package com.account.login

import org.json.JSONObject

class UserInfoFetcher(view: UserInfoView) : ValueHolder<UserInfoFetcher.UserInfoView>(view) {

    interface UserInfoView {
        fun showUserInfo()
        fun showError(message: String)
    }

    fun fetchUserInfo() {
        val userData = LoginDataManager.userData
        // Without login data, no request is sent.
        if (userData == null) {
            value?.showError("not login")
            return
        }

        val params = HashMap<String, Any?>()
        params["uid"] = userData.uid

        HttpClient.post("/v1/auth/getUserInfo", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(data: JSONObject) {
                // optString yields "" when "data" is absent. If parsing fails, the whole response
                // text is shown as the error.
                if (LoginDataManager.parseUserCenterData(data.optString("data"))) {
                    value?.showUserInfo()
                } else {
                    value?.showError(data.toString())
                }
            }

            override fun onFailed(error: ApiException) {
                value?.showError(error.errorMessage)
            }
        })
    }
}
