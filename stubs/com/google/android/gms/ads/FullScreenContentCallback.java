// Stand-in for the Google Mobile Ads SDK: events of a full-screen ad (never shown, so never called).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
