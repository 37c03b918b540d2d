/*
 * Posts the current user's uid to the server's account-deletion endpoint and relays the reply to
 * the view held by the ValueHolder base. The same reply fires both method pairs, and all four
 * methods default to empty, so each host sees only the pair it overrides.
 */
package com.account.login

import org.json.JSONObject

/**
 * Deletes (trashes) the logged-in account on the server. Two hosts use it with their own method
 * names: TrashAccountActivity (onAccountTrashed / onError) and TrashAccountConfirmFragment
 * (onTrashSuccess / onTrashAccountFailed); each overrides its pair and both pairs are told.
 */
class TrashAccountPresenter(view: PresenterView) : ValueHolder<TrashAccountPresenter.PresenterView>(view) {

    interface PresenterView {
        fun onAccountTrashed() {}
        fun onError(code: Int, msg: String) {}
        fun onTrashSuccess() {}
        fun onTrashAccountFailed(code: Int, msg: String) {}
    }

    fun trashAccount() {
        val params = HashMap<String, String>()
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        HttpClient.post("/v1/auth/trashAccount", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // value is read when the reply arrives and may be null by then; the ?. calls then
                // skip the view.
                value?.onAccountTrashed()
                value?.onTrashSuccess()
            }

            override fun onFailed(apiException: ApiException) {
                value?.onError(apiException.code, apiException.errorMessage)
                value?.onTrashAccountFailed(apiException.code, apiException.errorMessage)
            }
        })
    }
}
