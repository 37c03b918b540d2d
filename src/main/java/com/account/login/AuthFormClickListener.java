/*
 * Sends a click on an AuthFormView control to the matching static AuthFormView handler, passing
 * the view instance the listener was built with and the clicked View.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for AuthFormView.
 */
public final class AuthFormClickListener implements View.OnClickListener {
    public final int mode;

    public final AuthFormView actions;

    public AuthFormClickListener(AuthFormView actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0 through 3 map to email change, password toggle, clear input and switch mode; any
        // other value, for example 4 or 7, reaches onHelpClick.
        switch (mode) {
            case 0:
                AuthFormView.onEmailChangeClick(this.actions, v);
                break;
            case 1:
                AuthFormView.onPasswordToggleClick(this.actions, v);
                break;
            case 2:
                AuthFormView.onClearInputClick(this.actions, v);
                break;
            case 3:
                AuthFormView.onSwitchModeClick(this.actions, v);
                break;
            default:
                AuthFormView.onHelpClick(this.actions, v);
                break;
        }
    }
}
