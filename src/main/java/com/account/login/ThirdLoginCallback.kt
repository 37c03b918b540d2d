/*
 * Receives a provider login's outcome; every method has an empty body, so a host overrides only
 * the outcomes it cares about.
 */
package com.account.login

/**
 * Outcome of a provider login, as the login screens report it to their host.
 */
interface ThirdLoginCallback {

    fun onThirdLoginSuccess(uid: String?, userName: String?, accessToken: String?, appToken: String?, openType: String?) {}

    fun onLoginCancelled() {}

    fun onLoginFailed(msg: String) {}
}
