/*
 * Turns each login-screen step into a debug log line and, when the step has a trace event, a call
 * to the game's trace listener with the same text.
 */
package com.account.login

import android.util.Log
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener.LoginEvent as TraceEvent

/**
 * Reports the steps of the login screen to the game's LoginEventTraceListener (a no-op until the
 * game sets one). Steps with no event of their own are only logged.
 */
object LoginTracker {
    private const val TAG = "LoginEvent"

    /**
     * Always logs first, and a null event stops there. Any Throwable from the listener is caught
     * and logged, so a failing game callback never breaks the login flow.
     */
    private fun report(event: TraceEvent?, msg: String) {
        Log.d(TAG, msg)
        if (event == null) return
        try {
            CallbackRegistry.getLoginEventTraceListener().onEvent(event, msg)
        } catch (e: Throwable) {
            Log.e(TAG, "trace listener failed: ${e.message}")
        }
    }

    // Login screen
    fun trackLoginStart() = report(null, "login start")
    fun trackAutoLoginCheck() = report(null, "auto login check")
    fun trackLoginPageOpen() = report(null, "login page open")
    /**
     * The first screen step that reaches the game's listener; the three steps above it only reach
     * the log.
     */
    fun trackShowLoginView() = report(TraceEvent.SHOW_LOGIN_VIEW, "show login view")
    fun trackLoginBack() = report(TraceEvent.CLICK_VIEW_BACK, "login back")

    // Email login
    fun onLoginStart() = report(TraceEvent.EMAIL_LOGIN_START, "email login start")
    fun onLoginSuccess() = report(TraceEvent.EMAIL_LOGIN_END_WITH_SUCCESS, "email login success")
    /**
     * A null msg is written into the text as "null": onLoginFailed(null) reports "email login
     * failed,null".
     */
    fun onLoginFailed(msg: String?) = report(TraceEvent.EMAIL_LOGIN_END_WITH_FAILED, "email login failed,$msg")

    // Google (open type 8)
    fun trackGoogleClick() = report(TraceEvent.GOOGLE_LOGIN_START, "google login start")
    fun trackGoogleSuccess() = report(TraceEvent.GOOGLE_LOGIN_END_WITH_SUCCESS, "google login success")
    fun trackGoogleCancel() = report(TraceEvent.GOOGLE_LOGIN_END_WITH_CANCEL, "google login cancel")
    /**
     * The same text goes to both the log and the listener, so the game receives the error message
     * inside it.
     */
    fun trackGoogleError(msg: String?) = report(TraceEvent.GOOGLE_LOGIN_END_WITH_FAILED, "google login failed,$msg")

    // Facebook (open type 6)
    fun trackFacebookClick() = report(TraceEvent.FACEBOOK_LOGIN_START, "facebook login start")
    fun trackFacebookSuccess() = report(TraceEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS, "facebook login success")
    fun trackFacebookCancel() = report(TraceEvent.FACEBOOK_LOGIN_END_WITH_CANCEL, "facebook login cancel")
    fun trackFacebookError(msg: String?) = report(TraceEvent.FACEBOOK_LOGIN_END_WITH_FAILED, "facebook login failed,$msg")
}
