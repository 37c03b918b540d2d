/*
 * Binds a Dialog and its DialogHelper.DialogCallback to a button click, forwarding both with the
 * clicked view to DialogHelper.
 */
package com.account.login;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that forwards to a DialogHelper handler chosen by mode.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int mode;

    public final Dialog dialog;
    public final DialogHelper.DialogCallback handler;

    public DialogClickListener(Dialog dialog, DialogHelper.DialogCallback handler, int mode) {
        this.mode = mode; this.dialog = dialog; this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 takes the confirm path through handleConfirm; every other mode, such as 1, runs
        // handleCancel.
        switch (mode) {
            case 0:
                DialogHelper.handleConfirm(dialog, handler, v);
                break;
            default:
                DialogHelper.handleCancel(dialog, handler, v);
                break;
        }
    }
}
