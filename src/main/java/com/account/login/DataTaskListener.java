/*
 * Serves as both the completion and the failure listener for a Play Services Task. It forwards the
 * finished task, or the exception, together with the stored DataCallBack to PlayGamesManager.
 */
package com.account.login;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.torrora.android.sdk.listener.DataCallBack;

/**
 * Task listener that forwards results and failures to PlayGamesManager.
 */
public final class DataTaskListener implements OnCompleteListener, OnFailureListener {
    public final int mode;

    public final DataCallBack callback;

    public DataTaskListener(DataCallBack callback, int mode) {
        this.mode = mode; this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        // Completion depends on mode: 0 goes to forwardEventsLoaded and anything else to
        // forwardEventsResult.
        switch (mode) {
            case 0:
                PlayGamesManager.forwardEventsLoaded(callback, task);
                break;
            default:
                PlayGamesManager.forwardEventsResult(callback, task);
                break;
        }
    }

    /**
     * Failures ignore mode and always go to forwardSnapshotFailure.
     */
    @Override
    public void onFailure(Exception e) {
        PlayGamesManager.forwardSnapshotFailure(callback, e);
    }
}
