/*
 * Reports a provider login's outcome, each call naming its openType; no method has a body, so an
 * implementer must handle all three.
 */
package com.account.login

/** Result of one provider login started outside the login screens (e.g. the passkey module). */
interface ThirdLoginListener {
    fun onLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String)

    fun onLoginCancel(openType: String)

    fun onLoginFailed(openType: String, message: String)
}
