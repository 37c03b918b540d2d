/*
 * Dispatches clicks from LoginFormView's controls back to LoginFormView static handlers. Each
 * handler receives the view instance the listener was built with and the clicked View, and the
 * mode fixed at construction picks the handler.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for LoginFormView.
 */
public final class LoginFormClickListener implements View.OnClickListener {
    /**
     * 0 maps to onPopupDismissClick, 1 to onEmailClearClick, 2 to onPasswordClearClick and 3 to
     * onPasswordEyeClick. Every other value reaches onEmailMoreClick.
     */
    public final int mode;

    /**
     * This form is the first argument of every handler call, so one listener instance always acts
     * on the same form, even after the clicked View changes.
     */
    public final LoginFormView actions;

    public LoginFormClickListener(LoginFormView actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                LoginFormView.onPopupDismissClick(this.actions, v);
                break;
            case 1:
                LoginFormView.onEmailClearClick(this.actions, v);
                break;
            case 2:
                LoginFormView.onPasswordClearClick(this.actions, v);
                break;
            case 3:
                LoginFormView.onPasswordEyeClick(this.actions, v);
                break;
            default:
                LoginFormView.onEmailMoreClick(this.actions, v);
                break;
        }
    }
}
