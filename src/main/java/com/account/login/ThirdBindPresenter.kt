/*
 * Sends bind and unbind requests for the current user to the SDK server and keeps the cached bind
 * info in step. Each success first passes the reply's data to LoginDataManager.parseBindData, then
 * tells the view. Failures reach the view unchanged as an ApiException.
 */
package com.account.login

import com.torrora.android.sdk.innerbean.toMap
import org.json.JSONObject

/**
 * Binds a third-party account to the logged-in user, or unbinds it. The server answers with the
 * user's new bind info, which replaces the cached one. Results reach the view only while it is
 * attached.
 */
class ThirdBindPresenter(view: ThirdBindView) : ValueHolder<ThirdBindPresenter.ThirdBindView>(view) {

    interface ThirdBindView {
        fun onBindSuccess(result: String, otherAccountName: String)
        fun onBindFailed(error: ApiException)
        fun onUnbindSuccess(result: String)
        fun onUnbindFailed(error: ApiException)
    }

    /**
     * The provider's credentials go under the same keys as a provider login, with the same
     * per-provider keys for TapTap ("21"), TikTok ("27") and Play Games ("17").
     */
    fun bindThirdAccount(uid: String?, userName: String?, openType: String, accessToken: String?, appToken: String?) {
        val params = AccountRequestApi.providerParams(openType, uid, userName, accessToken, appToken)
        // Set after providerParams, so the logged-in user's uid is sent under uid even if the
        // provider params used that key.
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        HttpClient.post("/v1/auth/bindOtherSdk", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                val data = body.optString("data")
                LoginDataManager.parseBindData(data, openType)
                // The name the server keeps for the account wins over the provider's.
                val name = LoginDataManager.userData?.bindInfo?.toMap()?.get(openType)?.otherAccountName
                // E.g. a server name of "" and a userName of "p1" give "p1"; when both are empty
                // or null, the result is "".
                value?.onBindSuccess(data, if (name.isNullOrEmpty()) userName ?: "" else name)
            }

            override fun onFailed(apiException: ApiException) {
                value?.onBindFailed(apiException)
            }
        })
    }

    /** An empty uid unbinds whatever account of that type is bound. */
    fun unbindAccount(uid: String, openType: String) {
        val params = HashMap<String, String>()
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        params["openType"] = openType
        // userOpenId is the provider-side id, while the uid key holds the user's own.
        params["userOpenId"] = uid
        HttpClient.post("/v1/auth/unBindOtherSdk", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                val data = body.optString("data")
                // Unbinding refreshes the cache the same way binding does.
                LoginDataManager.parseBindData(data, openType)
                value?.onUnbindSuccess(data)
            }

            override fun onFailed(apiException: ApiException) {
                value?.onUnbindFailed(apiException)
            }
        })
    }
}
