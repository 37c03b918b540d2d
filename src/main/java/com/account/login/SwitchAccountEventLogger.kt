/*
 * Turns account-switching and login milestones into trace events. Each method writes one debug
 * line to logcat under the tag "SwitchAccountEvent", then passes a fixed LoginEvent value and a
 * short message to the listener that CallbackRegistry returns. The object keeps no state, so calls
 * may come in any order, and nothing here checks that a start is later matched by an end; pairing
 * events is left to the listener. The listener is fetched again on every call rather than kept, so
 * a listener placed in CallbackRegistry after this object is first used still receives later
 * events. Messages are fixed text, except that failure reports append the caller's error and the
 * switch failure forwards its text as given.
 */
package com.account.login

import android.util.Log
import com.torrora.android.sdk.listener.SwitchAccountEventTraceListener

/**
 * Being a Kotlin object with no fields, every caller shares this one instance and shares no data
 * through it beyond the listener each call looks up.
 */
object SwitchAccountEventLogger {

    /**
     * The three reset-password reports only emit events; they change no login or account state
     * themselves.
     */
    fun reportResetPasswordSuccess() {
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_SUCCESS, "reset password success")
    }
    /**
     * The error is joined after a comma with no space, so "timeout" gives "reset password
     * failed,timeout"; an empty error leaves the message ending in the comma.
     */
    fun reportResetPasswordFailed(error: String) {
        Log.d("SwitchAccountEvent", "switch resetPasswordFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_END_WITH_FAILED, "reset password failed,$error")
    }

    fun reportResetPasswordStart() {
        Log.d("SwitchAccountEvent", "switch resetPasswordStart")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.RESET_PASSWORD_START, "reset password start")
    }
    /**
     * Ends a switch flow with a cancel event; success and failure of the same flow are reported by
     * the two methods below.
     */
    fun reportSwitchCancel() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithCancel")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_CANCEL, "switch cancel")
    }
    /**
     * Unlike the other failure reports, log is nullable and becomes the whole message with no
     * fixed prefix, so the listener can receive null here; the logcat line never includes this
     * text.
     */
    fun reportSwitchFailed(log: String?) {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_FAILED, log)
    }
    fun reportSwitchSuccess() {
        Log.d("SwitchAccountEvent", "switchLoginFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.SWITCH_END_WITH_SUCCESS, "switch success")
    }
    /**
     * Google reports cover start, success, failure and cancel; the verification step is reported
     * separately through the third-login methods.
     */
    fun reportGoogleLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_SUCCESS, "google login success")
    }
    /**
     * Same comma format as the other failures, for example "google login failed,no network" for
     * the error "no network".
     */
    fun reportGoogleLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_FAILED, "google login failed,$error")
    }
    fun reportGoogleLoginCancel() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginFinishWithCancel")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_END_WITH_CANCEL, "google login cancel")
    }
    fun reportGoogleLoginStart() {
        Log.d("SwitchAccountEvent", "switchGoogleLoginStart")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_START, "google login start")
    }
    fun reportFacebookLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_SUCCESS, "facebook login success")
    }
    /**
     * The message keeps the same comma-joined shape as the Google and guest failures, so a
     * listener can split on the first comma for all of them.
     */
    fun reportFacebookLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchFbLoginFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_FAILED, "facebook login failed,$error")
    }
    fun reportFacebookLoginCancel() {
        Log.d("SwitchAccountEvent", "fbLoginFinishWithCancel")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_END_WITH_CANCEL, "facebook login cancel")
    }
    fun reportFacebookLoginStart() {
        Log.d("SwitchAccountEvent", "switchFbLoginStart")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_START, "facebook login start")
    }
    /**
     * Guest and email logins have start, success and failure reports in this object but no cancel
     * report.
     */
    fun reportGuestLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_SUCCESS, "guest login success")
    }
    fun reportGuestLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchGuestLoginFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_END_WITH_FAILED, "guest login failed,$error")
    }
    fun reportGuestLoginStart() {
        Log.d("SwitchAccountEvent", "switchGuestLoginStart")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.GUEST_LOGIN_START, "guest login start")
    }
    fun reportEmailLoginStart() {
        Log.d("SwitchAccountEvent", "switchEmailLoginStart")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_START, "email login start")
    }
    /**
     * The error text reaches only the listener; the logcat line carries just the fixed step name.
     */
    fun reportEmailLoginFailed(error: String) {
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithFail")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_FAILED, "email login failed,$error")
    }
    fun reportEmailLoginSuccess() {
        Log.d("SwitchAccountEvent", "switchEmailLoginFinishWithSuccess")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.EMAIL_LOGIN_END_WITH_SUCCESS, "email login success")
    }
    // Login type "6" is Facebook; any other type is reported as Google.
    fun reportThirdLoginAuthFailed(loginType: String, error: String) {
        // The raw loginType goes into the logcat line, but the listener receives no loginType
        // text; it can only tell the platform from the chosen event.
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithFail:$loginType")
        // The match is exact string equality: "6" selects the Facebook event, while "06", " 6" or
        // an empty string all take the Google branch.
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(if (loginType == "6") {
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_FAILED
        } else {
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_FAILED}, "third login auth failed,$error")
    }
    /**
     * Uses the same "6" test as the failure report, so the start, success and failure of one
     * verification land on the same platform as long as the caller passes the same loginType.
     */
    fun reportThirdLoginAuthSuccess(loginType: String) {
        Log.d("SwitchAccountEvent", "switch threeLoginAuthFinishWithSuccess:$loginType")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(if (loginType == "6") {
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_SUCCESS
        } else {
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_SUCCESS}, "third login auth success")
    }
    fun reportThirdLoginAuthStart(loginType: String) {
        Log.d("SwitchAccountEvent", "switchThreeLoginAuthStart:$loginType")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(if (loginType == "6") {
            SwitchAccountEventTraceListener.LoginEvent.FACEBOOK_LOGIN_VERIFY_START
        } else {
            SwitchAccountEventTraceListener.LoginEvent.GOOGLE_LOGIN_VERIFY_START}, "third login auth start")
    }
    /**
     * The last three methods report user interface actions (the switch button, the login view
     * appearing, going back) rather than results of a login attempt.
     */
    fun reportSwitchClick() {
        Log.d("SwitchAccountEvent", "click SwitchAccount")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_SWITCH, "click switch btn")
    }
    fun reportLoginViewShown() {
        Log.d("SwitchAccountEvent", "switch ShowLoginView")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.SHOW_LOGIN_VIEW, "show login view")
    }
    /**
     * Sends the CLICK_VIEW_BACK event with the message "click back" while the logcat line names it
     * as a back from the login view.
     */
    fun reportLoginViewBack() {
        Log.d("SwitchAccountEvent", "switchLoginViewOnBack")
        CallbackRegistry.getSwitchAccountEventTraceListener().onEvent(SwitchAccountEventTraceListener.LoginEvent.CLICK_VIEW_BACK, "click back")
    }


}
