/*
 * Defines the trace callback of an account switch and every step it can report, from showing the
 * login view through each sign-in route to the end of the switch.
 */
package com.torrora.android.sdk.listener;

/**
 * Told of each step of switching account, with a short text (for failures, the reason).
 */
public interface SwitchAccountEventTraceListener {

    /**
     * Each sign-in route has a START value and END_WITH_SUCCESS and END_WITH_FAILED ends; Google
     * and Facebook add a cancel end and VERIFY start, success and failure steps, and the switch
     * itself ends in success, failure or cancel.
     */
    enum LoginEvent {
        SHOW_LOGIN_VIEW,
        CLICK_VIEW_BACK,
        CLICK_SWITCH,
        SWITCH_END_WITH_SUCCESS,
        SWITCH_END_WITH_FAILED,
        SWITCH_END_WITH_CANCEL,
        GUEST_LOGIN_START,
        GUEST_LOGIN_END_WITH_SUCCESS,
        GUEST_LOGIN_END_WITH_FAILED,
        EMAIL_LOGIN_START,
        EMAIL_LOGIN_END_WITH_SUCCESS,
        EMAIL_LOGIN_END_WITH_FAILED,
        GOOGLE_LOGIN_START,
        GOOGLE_LOGIN_END_WITH_SUCCESS,
        GOOGLE_LOGIN_END_WITH_FAILED,
        GOOGLE_LOGIN_END_WITH_CANCEL,
        GOOGLE_LOGIN_VERIFY_START,
        GOOGLE_LOGIN_VERIFY_SUCCESS,
        GOOGLE_LOGIN_VERIFY_FAILED,
        FACEBOOK_LOGIN_START,
        FACEBOOK_LOGIN_END_WITH_SUCCESS,
        FACEBOOK_LOGIN_END_WITH_FAILED,
        FACEBOOK_LOGIN_END_WITH_CANCEL,
        FACEBOOK_LOGIN_VERIFY_START,
        FACEBOOK_LOGIN_VERIFY_SUCCESS,
        FACEBOOK_LOGIN_VERIFY_FAILED,
        RESET_PASSWORD_START,
        RESET_PASSWORD_END_WITH_SUCCESS,
        RESET_PASSWORD_END_WITH_FAILED
    }

    void onEvent(LoginEvent event, String msg);
}
