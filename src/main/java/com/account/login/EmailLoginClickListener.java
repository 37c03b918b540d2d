/*
 * Forwards a click on the email and password login screen to one of three
 * EmailPasswordLoginFragment static handlers, passing the fragment and the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for EmailPasswordLoginFragment.
 */
public final class EmailLoginClickListener implements View.OnClickListener {
    public final int mode;

    public final EmailPasswordLoginFragment actions;

    public EmailLoginClickListener(EmailPasswordLoginFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 goes to onRegisterClick and 1 to onForgotClick; every other value, for example 2,
        // goes to onLoginClick.
        switch (mode) {
            case 0:
                EmailPasswordLoginFragment.onRegisterClick(this.actions, v);
                break;
            case 1:
                EmailPasswordLoginFragment.onForgotClick(this.actions, v);
                break;
            default:
                EmailPasswordLoginFragment.onLoginClick(this.actions, v);
                break;
        }
    }
}
