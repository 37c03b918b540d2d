// Stand-in for Play In-App Review: there is no Play Store here to show the review card, so the flow completes
// without UI (as the real one does when the card is not shown) and is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private final String packageName;

    ReviewManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo(packageName));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "review flow for " + reviewInfo.packageName);
        return Tasks.forResult(null);
    }
}
