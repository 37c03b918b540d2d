/*
 * Routes a click on the invite code screen to one of three InviteCodeFragment static handlers,
 * passing the fragment and the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for InviteCodeFragment.
 */
public final class InviteCodeClickListener implements View.OnClickListener {
    public final int mode;

    public final InviteCodeFragment actions;

    public InviteCodeClickListener(InviteCodeFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 goes to onExitClick and 1 to onSubmitClick; every other value, for example 2,
        // goes to onClearClick.
        switch (mode) {
            case 0:
                InviteCodeFragment.onExitClick(this.actions, v);
                break;
            case 1:
                InviteCodeFragment.onSubmitClick(this.actions, v);
                break;
            default:
                InviteCodeFragment.onClearClick(this.actions, v);
                break;
        }
    }
}
