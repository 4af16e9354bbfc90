/*
 * Stand-in for Play Core's review token (com.google.android.play.core.review.ReviewInfo).
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
