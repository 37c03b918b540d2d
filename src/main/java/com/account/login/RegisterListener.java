/*
 * A plain Java interface with no defaults, so every implementer must handle both calls.
 */
package com.account.login;

/**
 * Receives the register screen's registration and its requests for an email code.
 */
public interface RegisterListener {
    void onRegister(String email, String password, String verifyCode, String inviteCode);

    void onSendCode(String email, int type);
}
