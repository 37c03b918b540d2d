package com.account.login

/**
 * Reset-password requests from the two reset screens to their host, which they call as
 * PurchaseEventSink.
 */
interface PasswordActionListener : PurchaseEventSink {

    fun showResetPassword() {}

    fun onResetPassword(email: String, code: String, password: String) {}

    fun onSendCode(email: String, type: Int) {}

    fun goBack() {}

    fun onForgotPassword() = showResetPassword()

    fun openForgotPassword() = showResetPassword()

    override fun onPurchaseEvent(email: String, code: String, password: String) = onResetPassword(email, code, password)

    override fun onProductStatus(email: String, type: Int) = onSendCode(email, type)

    override fun onFlush() = goBack()
}
