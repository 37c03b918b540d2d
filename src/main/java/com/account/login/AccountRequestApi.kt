/*
 * Maps provider logins onto AccountApi. Token logins go straight to loginWithToken. A provider
 * account is flattened into a parameter map by providerParams and posted with AccountApi's
 * session-storing callback.
 */
package com.account.login

import com.torrora.android.sdk.SDKImpl
import org.json.JSONObject

/**
 * The server side of the provider login activities (NetworkRequestHolder): a login by cached
 * token, or by the account a provider SDK returned. On success the session is stored in
 * LoginDataManager before the callback gets the whole reply.
 */
object AccountRequestApi {

    /** Logs in with a cached auth token; openType is the provider the token came from. */
    @JvmStatic
    fun requestData(authToken: String, openType: String, callback: RequestCallback<JSONObject>?) =
        AccountApi.loginWithToken(authToken, openType, callback)

    /**
     * Logs in with a provider account. TapTap ("21") sends appToken as mac_key and TikTok ("27")
     * as code_verifier, each with an empty appToken; Play Games ("17") adds oauthType.
     */
    @JvmStatic
    fun requestDetailedData(
        openType: String,
        userOpenId: String?,
        otherAccountName: String?,
        accessToken: String?,
        appToken: String?,
        callback: RequestCallback<JSONObject>?
    ) {
        val params = providerParams(openType, userOpenId, otherAccountName, accessToken, appToken)
        // The pre-registration flag is read from AgreementPrefs on each call and adds prereg=1.
        if (AgreementPrefs.isPreReg(SDKImpl.getInstance().getContext())) params["prereg"] = "1"
        HttpClient.post("/v1/user/userLoginByOtherSdk", params, AccountApi.loginCallback(openType, callback))
    }

    /** A provider account's credentials, as both a provider login and a bind send them. */
    fun providerParams(
        openType: String, userOpenId: String?, otherAccountName: String?, accessToken: String?, appToken: String?
    ): HashMap<String, String> {
        // Nulls become "", so all five common keys are always present.
        val params = HashMap<String, String>()
        params["openType"] = openType
        params["userOpenId"] = userOpenId ?: ""
        params["otherAccountName"] = otherAccountName ?: ""
        params["access_token"] = accessToken ?: ""
        params["appToken"] = appToken ?: ""
        // Each branch runs after the common keys and overwrites appToken where it applies. For
        // example, "27" with appToken "v" ends with code_verifier "v" and appToken "". Any other
        // openType keeps appToken as passed and gets no extra key.
        if ("21" == openType) {
            params["mac_key"] = appToken ?: ""
            params["appToken"] = ""
        } else if ("27" == openType) {
            params["code_verifier"] = appToken ?: ""
            params["appToken"] = ""
        } else if ("17" == openType) {
            params["oauthType"] = "Oauth2"
        }
        return params
    }
}
