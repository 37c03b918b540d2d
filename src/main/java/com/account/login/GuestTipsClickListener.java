/*
 * Forwards a click on the guest tips screen to one of three GuestTipsFragment static handlers,
 * along with the fragment and the clicked view.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener for GuestTipsFragment.
 */
public final class GuestTipsClickListener implements View.OnClickListener {
    public final int mode;

    public final GuestTipsFragment actions;

    public GuestTipsClickListener(GuestTipsFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 goes to onContinueClick and 1 to onRegisterTomatoClick; any other value, such as
        // 2, goes to onRegisterClick.
        switch (mode) {
            case 0:
                GuestTipsFragment.onContinueClick(this.actions, v);
                break;
            case 1:
                GuestTipsFragment.onRegisterTomatoClick(this.actions, v);
                break;
            default:
                GuestTipsFragment.onRegisterClick(this.actions, v);
                break;
        }
    }
}
