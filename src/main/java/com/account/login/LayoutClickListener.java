/*
 * Forwards a click to one of four ActionDispatcher layout handlers, along with the stored Activity
 * and LinearLayout, chosen by the mode set at construction.
 */
package com.account.login;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Click listener that forwards to an ActionDispatcher layout handler chosen by mode.
 */
public final class LayoutClickListener implements View.OnClickListener {
    public final int mode;

    /**
     * Both references are kept for the listener's lifetime and passed unchanged to whichever
     * handler runs.
     */
    public final Activity activity;
    public final LinearLayout layout;

    public LayoutClickListener(Activity activity, LinearLayout layout, int mode) {
        this.mode = mode; this.activity = activity; this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0, 1 and 2 select the first three handlers; 3 and any other value, including
        // negatives, select onLayoutClickFourth.
        switch (mode) {
            case 0:
                ActionDispatcher.onLayoutClickFirst(activity, layout, v);
                break;
            case 1:
                ActionDispatcher.onLayoutClickSecond(activity, layout, v);
                break;
            case 2:
                ActionDispatcher.onLayoutClickThird(activity, layout, v);
                break;
            default:
                ActionDispatcher.onLayoutClickFourth(activity, layout, v);
                break;
        }
    }
}
