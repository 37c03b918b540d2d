/*
 * Routes a click to one of three static ResetPasswordFragment handlers. The mode fixed at
 * construction picks the handler, which receives the fragment and the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for ResetPasswordFragment.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;

    public final ResetPasswordFragment actions;

    public ActionClickListener(ResetPasswordFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 goes to onResendClick and 1 to onExitClick; any other value, such as 2 or -1,
        // goes to onSubmitClick.
        switch (mode) {
            case 0:
                ResetPasswordFragment.onResendClick(this.actions, v);
                break;
            case 1:
                ResetPasswordFragment.onExitClick(this.actions, v);
                break;
            default:
                ResetPasswordFragment.onSubmitClick(this.actions, v);
                break;
        }
    }
}
