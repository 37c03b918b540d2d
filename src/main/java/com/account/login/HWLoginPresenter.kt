/*
 * Drives the login host's account actions and reports them to one LoginView held by ValueHolder.
 * Work done by AccountLoginPresenter comes back through the inner AccountView, which maps its
 * callbacks onto this view. Requests sent directly come back through loginCallback or through
 * their own callbacks. Registration and invite-code activation post to HttpClient here. The invite
 * result is also broadcast over EventBus, so the invite screen sees it even when no view is
 * attached.
 */
package com.account.login

import com.torrora.android.sdk.SDKImpl
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The presenter of the login host (HWLoginActivity). Guest, email, third-party and reset-password
 * logins go through AccountLoginPresenter; token and code logins through AccountApi. Each success
 * stores the session in LoginDataManager before the view hears of it.
 */
class HWLoginPresenter(view: HWLoginPresenter.LoginView) : ValueHolder<HWLoginPresenter.LoginView>(view) {

    interface LoginView {
        fun onAccountLoginSuccess()
        fun onLoginFailed(msg: String)
        fun onTokenLoginFailed(msg: String)
        fun onSendCodeSuccess(email: String, type: Int)
        fun onSendCodeFailed(email: String, type: Int, errMsg: String)
        fun showMessage(message: String?)
    }

    /**
     * Built with AccountView, an inner class, so its results reach this presenter's current value.
     */
    private val accountPresenter = AccountLoginPresenter(AccountView())

    /** Results of AccountLoginPresenter, handed on to this presenter's view. */
    private inner class AccountView : AccountLoginPresenter.LoginView {
        override fun onLoginSuccess() {
            accountPresenter.saveUserData()
            value?.onAccountLoginSuccess()
        }

        override fun onError(errorMsg: String?) {
            // A null error message reaches the view as an empty string.
            value?.onLoginFailed(errorMsg ?: "")
        }

        override fun onEmailCodeSent(email: String, codeType: Int) {
            value?.onSendCodeSuccess(email, codeType)
        }

        override fun onEmailCodeFailed(email: String, codeType: Int, errorMsg: String?) {
            value?.onSendCodeFailed(email, codeType, errorMsg ?: "")
        }
    }

    /** Reports a login whose session AccountApi (or this class) has already stored. */
    private fun loginCallback(tokenLogin: Boolean) = object : RequestCallback<JSONObject> {
        override fun onSuccess(body: JSONObject) {
            value?.onAccountLoginSuccess()
        }

        override fun onFailed(apiException: ApiException) {
            if (tokenLogin) {
                value?.onTokenLoginFailed(apiException.errorMessage)
            } else {
                value?.onLoginFailed(apiException.errorMessage)
            }
        }
    }

    /**
     * Logs in with the cached token. The open type is the cached one, so it is sent empty: an
     * empty open type marks a token login, which keeps the cached type and lets the auto-login
     * dialog show the success.
     */
    fun tokenLogin(token: String, openType: String) {
        AccountApi.loginWithToken(token, "", loginCallback(true))
    }

    fun thirdLogin(openType: String, uid: String, userName: String?, accessToken: String, appToken: String) {
        accountPresenter.loginByOtherSdk(openType, uid, userName, accessToken, appToken)
    }

    fun guestLogin() {
        accountPresenter.registerVisitor()
    }

    fun loginWithEmail(email: String, password: String) {
        accountPresenter.loginByName(email, password)
    }

    fun loginWithEmailCode(email: String, code: String) {
        // Uses loginCallback(false), so a failed code login is reported like a failed password
        // login.
        AccountApi.loginWithEmailCode(email, code, loginCallback(false))
    }

    fun sendCode(email: String, type: Int) {
        accountPresenter.sendEmailVerifyCode(email, type)
    }

    fun register(email: String, password: String, verifyCode: String?, inviteCode: String?) {
        val params = HashMap<String, String>()
        params["email"] = email
        // The password is sent as its HashUtils.md5 hash; null verify and invite codes go out as
        // empty strings.
        params["password"] = HashUtils.md5(password)
        params["code"] = verifyCode ?: ""
        params["inviteCode"] = inviteCode ?: ""
        // "prereg" is added only when AgreementPrefs marks pre-registration for the SDK's context;
        // otherwise the key is absent.
        if (AgreementPrefs.isPreReg(SDKImpl.getInstance().getContext())) params["prereg"] = "1"
        HttpClient.post("/v1/user/register", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // Passes the response's "data" field to LoginDataManager.parseLoginData with open
                // type "13".
                LoginDataManager.parseLoginData(body.optString("data"), "13")
                value?.onAccountLoginSuccess()
            }

            override fun onFailed(apiException: ApiException) {
                value?.onLoginFailed(apiException.errorMessage)
            }
        })
    }

    fun resetPassword(email: String, code: String, password: String) {
        accountPresenter.resetPasswordByEmail(email, code, password)
    }

    /**
     * Activates the logged-in account with an invite code. InviteCodeFragment shows the outcome
     * from the "action.active_invite_code" event; a success then finishes the login.
     */
    fun submitCode(code: String) {
        val params = HashMap<String, String>()
        // With no logged-in user, the uid is sent as an empty string.
        params["uid"] = LoginDataManager.userData?.uid ?: ""
        params["inviteCode"] = code
        HttpClient.post(PATH_ACTIVE_INVITE_CODE, params, object : RequestCallback<JSONObject> {
            override fun onSuccess(body: JSONObject) {
                // The event is posted before the view is told, and it is posted even when no view
                // is attached.
                EventBus.getDefault().post(StatusInfo(ACTION_INVITE_CODE, null, true))
                value?.onAccountLoginSuccess()
            }

            override fun onFailed(apiException: ApiException) {
                // A failure goes only to the event, with the server's message; the view hears
                // nothing.
                EventBus.getDefault().post(StatusInfo(ACTION_INVITE_CODE, apiException.errorMessage, false))
            }
        })
    }

    companion object {
        /**
         * Must match the action that InviteCodeFragment reacts to.
         */
        private const val ACTION_INVITE_CODE = "action.active_invite_code"
        private const val PATH_ACTIVE_INVITE_CODE = "/v1/user/activeInviteCode"
    }
}
