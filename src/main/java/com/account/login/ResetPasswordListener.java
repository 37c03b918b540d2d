/*
 * No defaults here; PasswordActionListener supplies no-op ones for the login host.
 */
package com.account.login;

/**
 * Receives the reset-password requests, code requests and the back signal of the reset screens.
 */
public interface ResetPasswordListener {
    void onResetPassword(String email, String code, String password);

    void onSendCode(String email, int type);

    void goBack();
}
