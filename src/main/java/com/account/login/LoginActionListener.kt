/*
 * Gathers every login, account and password action the login screens send into one interface whose
 * methods all default to no-ops.
 */
package com.account.login

/**
 * The one contract between the login screens and their host (LoadingFragment.listener). The
 * screens call it under several names; each name leads to one host method, which the host
 * overrides. Methods the host does not override do nothing.
 */
interface LoginActionListener : ThirdLoginCallback, AccountActionListener, PasswordActionListener {

    fun onEmailLogin(email: String, password: String) {}

    fun onGuestLogin() {}

    fun onEmailCodeLogin(email: String, code: String) {}

    fun onSwitchLoginType(type: Int) {}

    /** Closes the login screen without a login. */
    fun onLoginClosed() {}

    /**
     * One override settles the onSendCode that several parent interfaces declare.
     */
    override fun onSendCode(email: String, type: Int) {}
}
