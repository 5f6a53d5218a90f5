// Stand-in for the Google Mobile Ads SDK: why no ad was loaded (always "no ad").
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
