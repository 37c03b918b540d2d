package com.account.login

/**
 * Outcome of a provider login, as the login screens report it to their host. The provider
 * helpers' names (onDetailed, onLoginCancel, onLoginError) lead to the host's names.
 */
interface ThirdLoginCallback {

    fun onThirdLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {}

    fun onLoginCancelled() {}

    fun onLoginFailed(msg: String) {}

    fun onDetailed(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) =
        onThirdLoginSuccess(uid, userName, accessToken, appToken, openType)

    fun onLoginCancel() = onLoginCancelled()

    fun onLoginError(msg: String) = onLoginFailed(msg)
}
