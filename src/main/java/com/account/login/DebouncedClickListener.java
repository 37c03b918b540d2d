/*
 * Wraps a click listener so repeated clicks on a view reach the wrapped listener at most once per
 * window.
 */
package com.account.login;

import android.view.View;

/**
 * Click listener that swallows rapid double-clicks (1500ms debounce).
 */
public class DebouncedClickListener implements View.OnClickListener {
    private final View.OnClickListener delegate;
    private long lastClickTime = 0;

    public DebouncedClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime >= 1500) {
            delegate.onClick(v);
            // Stamped after the delegate returns, so time spent inside it counts toward the
            // window; dropped clicks never reset it, and with the initial 0 the first click always
            // passes.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
