/*
 * Callback receiving a view together with a short code naming the event type.
 */
package com.account.login;

import android.view.View;

public interface ViewTouchListener {
    void onViewEvent(View view, short eventType);
}
