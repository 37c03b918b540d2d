/*
 * A single host interface covers both RegisterListener and ResultListener, and every action
 * defaults to doing nothing. onRegister(), openRegister, sendVerifyCode, onResult and onDone route
 * to showRegister, onSendCode, onSubmitCode and onLoginDone, so a host overrides only those four.
 */
package com.account.login

/**
 * Register, verification code and invite code requests from the account screens to their host.
 * InviteCodeFragment calls it as ResultListener.
 */
interface AccountActionListener : RegisterListener, ResultListener {

    fun showRegister() {}

    override fun onRegister(email: String, password: String, verifyCode: String?, inviteCode: String?) {}

    override fun onSendCode(email: String, type: Int) {}

    fun onSubmitCode(code: String) {}

    fun onLoginDone() {}

    fun onRegister() = showRegister()

    fun openRegister() = showRegister()

    fun sendVerifyCode(email: String, type: Int) = onSendCode(email, type)

    override fun onResult(code: String) = onSubmitCode(code)

    override fun onDone() = onLoginDone()
}
