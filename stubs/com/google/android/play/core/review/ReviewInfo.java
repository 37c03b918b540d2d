// Stand-in for Play In-App Review: the ticket for one review flow.
package com.google.android.play.core.review;

public final class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
