// Stand-in for the Google consent SDK: the user's choice about ad personalization.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
