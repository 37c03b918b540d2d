package com.account.login

/**
 * Reset-password requests from the two reset screens to their host.
 */
interface PasswordActionListener : ResetPasswordListener {

    fun showResetPassword() {}

    override fun onResetPassword(email: String, code: String, password: String) {}

    override fun onSendCode(email: String, type: Int) {}

    override fun goBack() {}

    fun onForgotPassword() = showResetPassword()

    fun openForgotPassword() = showResetPassword()
}
