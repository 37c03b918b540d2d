package com.account.login;

import android.os.CancellationSignal;

/**
 * CancellationSignal listener that forwards to GoogleIdManager.
 */
public final class CancelListener implements CancellationSignal.OnCancelListener {
    /**
     * 0 calls logCancelAction when the signal is cancelled. Any other value calls
     * logUserCancel.
     */
    public final int mode;

    public CancelListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onCancel() {
        switch (mode) {
            case 0:
                GoogleIdManager.logCancelAction();
                break;
            default:
                GoogleIdManager.logUserCancel();
                break;
        }
    }
}
