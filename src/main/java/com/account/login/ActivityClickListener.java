/*
 * Forwards a click to one of two ActionDispatcher static handlers, together with the stored
 * Activity, picked by the mode given at construction.
 */
package com.account.login;

import android.app.Activity;
import android.view.View;

/**
 * Click listener that forwards to an ActionDispatcher handler chosen by mode.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;

    public final Activity activity;

    public ActivityClickListener(Activity activity, int mode) {
        this.mode = mode; this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 selects onFloatClickActivity; every other mode, including negatives, goes to
        // onFloatClickAlt.
        switch (mode) {
            case 0:
                ActionDispatcher.onFloatClickActivity(activity, v);
                break;
            default:
                ActionDispatcher.onFloatClickAlt(activity, v);
                break;
        }
    }
}
