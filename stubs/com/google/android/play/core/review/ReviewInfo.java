// Stand-in for Play Core in-app review: a review flow that holds nothing.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
