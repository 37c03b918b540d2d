/*
 * Packages one of three actions as a Runnable: reporting a credential error, reporting a
 * credential response, or showing a toast. The two untyped fields hold different types depending
 * on mode.
 */
package com.account.login;

import android.app.Activity;

import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.account.login.GoogleIdManager.GetCredentialCallback;

/**
 * Runnable that reports a credential result or shows a toast, chosen by mode.
 */
public final class CredentialRunnable implements Runnable {
    public final int mode;

    /**
     * first holds a GetCredentialException in mode 0, a GetCredentialResponse in mode 1 and an
     * Activity otherwise; second holds the AbstractProviderLoginListener in modes 0 and 1 and the
     * toast text otherwise, whatever the constructor parameter names say.
     */
    public final Object first;
    public final Object second;

    public CredentialRunnable(int mode, Object callback, Object activity) {
        this.mode = mode; this.first = callback; this.second = activity;
    }

    @Override
    public final void run() {
        // The casts happen only when run executes, so a field of the wrong type for the mode
        // throws ClassCastException at that point, not at construction.
        switch (mode) {
            case 0:
                reportCredentialFailure();
                break;
            case 1:
                reportCredentialResult();
                break;
            default:
                ToastHelper.INSTANCE.showToast((Activity) first, (String) second);
                break;
        }
    }

    private void reportCredentialFailure() {
        GetCredentialCallback.handleCredentialError((GetCredentialException) first, (AbstractProviderLoginListener) second);
    }

    private void reportCredentialResult() {
        GoogleIdManager.handleCredentialResponse((GetCredentialResponse) first, (AbstractProviderLoginListener) second);
    }
}
