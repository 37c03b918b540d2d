/*
 * Asks the server whether a third-party account, given by its open id and open type, is bound, and
 * reports bound, unbound or error to the held BindView; when that view is null, the outcome is
 * dropped.
 */
package com.account.login

import org.json.JSONObject

class AccountBindChecker(bindView: BindView) : ValueHolder<AccountBindChecker.BindView?>(bindView) {

    interface BindView {
        fun onBound()
        fun onUnbound()
        fun onError(code: Int, message: String)
    }

    fun checkBinding(thirdUid: String, openType: String) {
        val params = HashMap<String, String>()
        params["userOpenId"] = thirdUid
        params["openType"] = openType

        HttpClient.post("/v1/user/ckSnsAcct", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                handleResult(result)
            }

            override fun onFailed(error: ApiException) {
                value?.onError(error.code, error.errorMessage)
            }

            private fun handleResult(result: JSONObject) {
                val data = result.optJSONObject("data")
                // A missing data object, or an isBind that is absent (optInt then gives 0) or not
                // 1, counts as unbound, so onBound needs isBind equal to 1.
                if (data != null && data.optInt("isBind") == 1) {
                    value?.onBound()
                } else {
                    value?.onUnbound()
                }
            }
        })
    }
}
