/*
 * Runs the in-app review in two asynchronous steps. requestReview asks the ReviewManager for a
 * ReviewInfo, and launchReview starts the review flow with it once that request completes. The
 * callback's onFinish is called once per request: either when the request fails or when the
 * launched flow completes.
 */
package com.account.login

import android.app.Activity
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.torrora.android.sdk.listener.CallBackListener

object GooglePlayReviewHelper {

    fun requestReview(activity: Activity, callback: CallBackListener?) {
        val manager: ReviewManager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()

        request.addOnCompleteListener { task -> launchReview(manager, activity, callback, task) }
    }

    /** The result of the review request; public for TaskCompleteListener. */
    @JvmStatic
    fun launchReview(manager: ReviewManager, activity: Activity, callback: CallBackListener?, task: Task<ReviewInfo>) {
        // On failure, task.result is never read and the flow is skipped, so the caller still gets
        // onFinish.
        if (task.isSuccessful) {
            val reviewInfo: ReviewInfo = task.result
            val flow: Task<Void?> = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { flowTask -> onReviewTaskComplete(callback, flowTask) }
        } else {
            Log.d("GooglePlayReview", "task not success")
            if (null != callback) callback.onFinish()
        }
    }

    /**
     * The flow task's outcome is ignored, so every kind of completion is reported the same way.
     */
    private fun onReviewTaskComplete(callback: CallBackListener?, task: Task<*>?) {
        Log.d("GooglePlayReview", "OnComplete")
        if (null != callback) callback.onFinish()
    }
}
