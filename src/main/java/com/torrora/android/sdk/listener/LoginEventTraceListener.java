/*
 * The event type is declared in SwitchAccountEventTraceListener, so adding a step there also
 * changes what this listener can receive.
 */
package com.torrora.android.sdk.listener;

/**
 * Told of each step of the login screen (shown, provider started, succeeded, failed, back...),
 * with a short text. The steps are the same as for switching account.
 */
public interface LoginEventTraceListener {

    void onEvent(SwitchAccountEventTraceListener.LoginEvent event, String msg);
}
