/*
 * Receives activity results for GsLoginFragment's provider sign-in flows. Each ActivityResult is
 * handed, with the fragment, to the static handler chosen by mode.
 */
package com.account.login;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * ActivityResultCallback for GsLoginFragment.
 */
public final class GsLoginResultCallback implements ActivityResultCallback {
    public final int mode;

    public final GsLoginFragment actions;

    public GsLoginResultCallback(GsLoginFragment actions, int mode) {
        this.mode = mode; this.actions = actions;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Every branch casts the untyped result to ActivityResult, so the callback must be
        // registered with a launcher that yields ActivityResult. Modes 0 to 4 cover Facebook,
        // Line, Naver, Twitter and Steam; any other value goes to onGoogleResult.
        switch (mode) {
            case 0:
                GsLoginFragment.onFacebookResult(this.actions, (ActivityResult) result);
                break;
            case 1:
                GsLoginFragment.onLineResult(this.actions, (ActivityResult) result);
                break;
            case 2:
                GsLoginFragment.onNaverResult(this.actions, (ActivityResult) result);
                break;
            case 3:
                GsLoginFragment.onTwitterResult(this.actions, (ActivityResult) result);
                break;
            case 4:
                GsLoginFragment.onSteamResult(this.actions, (ActivityResult) result);
                break;
            default:
                GsLoginFragment.onGoogleResult(this.actions, (ActivityResult) result);
                break;
        }
    }
}
