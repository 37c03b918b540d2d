/*
 * Drives account sign-in for a LoginView. Each flow builds a string parameter map, posts it
 * through HttpClient or AccountApi, logs start, success and failure through
 * SwitchAccountEventLogger, and reports back through the held view. Successful login and
 * password-reset responses are stored in resultJson together with a loginType code. saveUserData
 * and getUserId read that stored response, so they only have meaning after a success callback has
 * run. Failures reach the view as onError or onEmailCodeFailed with the error message and leave
 * the stored response as it was.
 */
package com.account.login

import com.google.gson.Gson
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.LoginData
import org.json.JSONObject

/**
 * Account login business logic. Hosts guest, username/password, verification-code and third-party
 * sign-in flows.
 */
class AccountLoginPresenter(view: AccountLoginPresenter.LoginView) : ValueHolder<AccountLoginPresenter.LoginView>(view) {

    /**
     * Full response of the last successful login or reset. It is null until one arrives and is
     * never cleared here, so overlapping requests leave whichever response returned last.
     */
    private var resultJson: JSONObject? = null
    /**
     * Code passed to LoginDataManager.parseLoginData: "1" for guest, "13" for name/password and
     * email reset, or the third-party openType.
     */
    private var loginType: String = ""
    private var otherAccountName: String = ""
    private var userOpenId: String = ""
    private var accessToken: String = ""
    private var appToken: String = ""

    /** View surface for login operations. */
    interface LoginView {
        fun onLoginSuccess()
        fun onError(errorMsg: String?)
        fun onEmailCodeSent(email: String, codeType: Int)
        fun onEmailCodeFailed(email: String, codeType: Int, errorMsg: String?)
    }

    fun saveUserData() {
        // Returns only when no response is stored. A response without a "data" field still goes
        // on, because optString yields an empty string.
        val data = resultJson?.optString("data") ?: return
        LoginDataManager.parseLoginData(data, loginType)
    }

    /**
     * Guest sign-in. loginType and the result are set only in onSuccess, so a failed attempt keeps
     * the previous values.
     */
    fun registerVisitor() {
        SwitchAccountEventLogger.reportGuestLoginStart()
        val params = HashMap<String, String>()
        // The prereg flag is added only when AgreementPrefs reports pre-registration; otherwise
        // the key is left out rather than sent as "0".
        if (AgreementPrefs.isPreReg(SDKImpl.getInstance().getContext())) params["prereg"] = "1"
        HttpClient.post("/v1/user/registerVisitor", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                setLoginType("1")
                setResult(result)
                SwitchAccountEventLogger.reportGuestLoginSuccess()
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                SwitchAccountEventLogger.reportGuestLoginFailed(e.errorMessage)
                value?.onError(e.errorMessage)
            }
        })
    }

    /**
     * Returns "" when nothing is stored, when the data string fails Gson parsing into LoginData,
     * or when it has no userData or uid.
     */
    fun getUserId(): String {
        val data = resultJson ?: return ""
        val loginData = try {
            Gson().fromJson(data.optString("data"), LoginData::class.java)
        } catch (e: Exception) {
            null
        }
        return loginData?.userData?.uid ?: ""
    }

    fun setResult(jsonObject: JSONObject?) {
        resultJson = jsonObject
    }

    fun setLoginType(loginType: String) {
        this.loginType = loginType
    }

    fun loginByOtherSdk(
        openType: String,
        userOpenId: String,
        otherAccountName: String?,
        accessToken: String,
        appToken: String
    ) {
        // Unlike the other flows, loginType is set before the request is sent, so it holds
        // openType even if this call fails.
        this.loginType = openType
        this.userOpenId = userOpenId
        this.otherAccountName = otherAccountName ?: ""
        this.accessToken = accessToken
        this.appToken = appToken
        SwitchAccountEventLogger.reportThirdLoginAuthStart(openType)
        val params = HashMap<String, String>()
        params["openType"] = openType
        params["userOpenId"] = userOpenId
        // A null account name is sent as an empty string.
        params["otherAccountName"] = otherAccountName ?: ""
        params["access_token"] = accessToken
        params["appToken"] = appToken
        // Some openType codes move appToken under another key. For "21" it is sent as mac_key and
        // for "27" as code_verifier, with appToken blanked in both cases. "17" keeps appToken and
        // adds oauthType. Example: openType "27" with appToken "abc" sends code_verifier=abc and
        // appToken="".
        if ("21" == openType) {
            params["mac_key"] = appToken
            params["appToken"] = ""
        } else if ("27" == openType) {
            params["code_verifier"] = appToken
            params["appToken"] = ""
        } else if ("17" == openType) {
            params["oauthType"] = "Oauth2"
        }
        if (AgreementPrefs.isPreReg(SDKImpl.getInstance().getContext())) params["prereg"] = "1"
        HttpClient.post("/v1/user/userLoginByOtherSdk", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                setResult(result)
                SwitchAccountEventLogger.reportThirdLoginAuthSuccess(openType)
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                SwitchAccountEventLogger.reportThirdLoginAuthFailed(openType, e.errorMessage)
                value?.onError(e.errorMessage)
            }
        })
    }

    fun loginByName(account: String, password: String) {
        SwitchAccountEventLogger.reportEmailLoginStart()
        val params = HashMap<String, String>()
        params["username"] = account
        // The password is sent through HashUtils.md5, never as typed;
        // resetPasswordByEmail does the same.
        params["password"] = HashUtils.md5(password)
        if (AgreementPrefs.isPreReg(SDKImpl.getInstance().getContext())) params["prereg"] = "1"
        HttpClient.post("/v1/user/loginByName", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                setLoginType("13")
                setResult(result)
                SwitchAccountEventLogger.reportEmailLoginSuccess()
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                SwitchAccountEventLogger.reportEmailLoginFailed(e.errorMessage)
                value?.onError(e.errorMessage)
            }
        })
    }

    fun sendEmailVerifyCode(email: String, codeType: Int) {
        // Touches neither the stored response nor loginType. The email and codeType are passed
        // back so the view can tell which request answered.
        AccountApi.sendVerifyCode(email, codeType, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                value?.onEmailCodeSent(email, codeType)
            }

            override fun onFailed(e: ApiException) {
                value?.onEmailCodeFailed(email, codeType, e.errorMessage)
            }
        })
    }

    fun resetPasswordByEmail(email: String, verifyNumber: String, newPassword: String) {
        SwitchAccountEventLogger.reportResetPasswordStart()
        val params = HashMap<String, String>()
        params["email"] = email
        params["code"] = verifyNumber
        params["newPassword"] = HashUtils.md5(newPassword)
        // A successful reset is treated as a sign-in: the response is stored under loginType "13"
        // and the view gets onLoginSuccess.
        HttpClient.post("/v1/user/findPassByEmail", params, object : RequestCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                SwitchAccountEventLogger.reportResetPasswordSuccess()
                setLoginType("13")
                setResult(result)
                value?.onLoginSuccess()
            }

            override fun onFailed(e: ApiException) {
                SwitchAccountEventLogger.reportResetPasswordFailed(e.errorMessage)
                value?.onError(e.errorMessage)
            }
        })
    }
}
