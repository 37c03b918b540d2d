package com.account.login

/**
 * Register, verification code and invite code requests from the account screens to their host.
 * RegisterFragment calls it as SdkEventSink, InviteCodeFragment as ResultListener.
 */
interface AccountActionListener : SdkEventSink, ResultListener {

    fun showRegister() {}

    fun onRegister(email: String, password: String, verifyCode: String?, inviteCode: String?) {}

    fun onSendCode(email: String, type: Int) {}

    fun onSubmitCode(code: String) {}

    fun onLoginDone() {}

    fun onRegister() = showRegister()

    fun openRegister() = showRegister()

    fun sendVerifyCode(email: String, type: Int) = onSendCode(email, type)

    override fun onTrackEvent(email: String, password: String, verifyCode: String?, inviteCode: String?) =
        onRegister(email, password, verifyCode, inviteCode)

    override fun onProductStatus(email: String, type: Int) = onSendCode(email, type)

    override fun onResult(code: String) = onSubmitCode(code)

    override fun onDone() = onLoginDone()
}
