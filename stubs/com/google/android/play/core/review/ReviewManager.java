/*
 * Stand-in for Play Core's in-app review service (com.google.android.play.core.review.ReviewManager):
 * the request succeeds and the review flow completes at once without showing anything.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow (stand-in: nothing shown)");
        return new Task<>(null, null);
    }
}
