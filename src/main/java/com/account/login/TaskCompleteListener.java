/*
 * Handles completion of Play Services tasks for two flows: Play Games sign-in through
 * PlayGamesManager, and in-app review through GooglePlayReviewHelper. The constructor decides the
 * flow and fixes which types the untyped client and callback fields hold. onComplete then casts
 * them for the chosen helper.
 */
package com.account.login;

import android.app.Activity;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.torrora.android.sdk.listener.CallBackListener;

/**
 * OnCompleteListener for Play Games sign-in and in-app review tasks.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final int mode;

    public final Activity activity;

    /**
     * client holds a GamesSignInClient or a ReviewManager, and callback an
     * AbstractProviderLoginListener or a CallBackListener, matching the constructor used.
     */
    public final Object client;
    public final Object callback;

    /**
     * This constructor expects mode 0 or 1. Any other value reaches the review branch, whose casts
     * need a ReviewManager and so throw ClassCastException on a GamesSignInClient.
     */
    public TaskCompleteListener(Activity activity, GamesSignInClient client, AbstractProviderLoginListener callback, int mode) {
        this.mode = mode; this.activity = activity; this.client = client; this.callback = callback;
    }

    public TaskCompleteListener(ReviewManager reviewManager, Activity activity, CallBackListener listener) {
        this.mode = 2; this.client = reviewManager; this.activity = activity; this.callback = listener;
    }

    @Override
    public final void onComplete(Task task) {
        switch (mode) {
            case 0:
                completeGamesSignIn(task);
                break;
            case 1:
                completeGamesSignInRetry(task);
                break;
            default:
                completeReviewRequest(task);
                break;
        }
    }

    private void completeGamesSignIn(Task task) {
        PlayGamesManager.forwardSignInResult(activity, (GamesSignInClient) client, (AbstractProviderLoginListener) callback, task);
    }

    private void completeGamesSignInRetry(Task task) {
        PlayGamesManager.forwardSignInCheck(activity, (GamesSignInClient) client, (AbstractProviderLoginListener) callback, task);
    }

    private void completeReviewRequest(Task task) {
        GooglePlayReviewHelper.launchReview((ReviewManager) client, activity, (CallBackListener) callback, task);
    }
}
