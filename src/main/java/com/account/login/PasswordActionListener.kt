/*
 * Gives every reset-password callback a no-op default, so the host overrides only the ones it
 * handles.
 */
package com.account.login

/**
 * Reset-password requests to the host: the login screens open the reset (showResetPassword), and
 * the two reset screens send theirs.
 */
interface PasswordActionListener : ResetPasswordListener {

    fun showResetPassword() {}

    override fun onResetPassword(email: String, code: String, password: String) {}

    override fun onSendCode(email: String, type: Int) {}

    override fun goBack() {}
}
