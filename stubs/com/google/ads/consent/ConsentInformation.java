// Stand-in for the Google consent SDK: not in the EEA unless the debug geography (the real SDK's
// testing switch) says so; the status is the stored one (default UNKNOWN).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    /** A fresh view on the stored status each time, so no stale context is kept between runs. */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /** No server is asked: the listener gets the stored status at once. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    /** The status saved under "consent_status" (a ConsentStatus name), UNKNOWN when none is saved. */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    /** As in the real SDK, for testing: the location the SDK reports from now on. */
    public void setDebugGeography(DebugGeography debugGeography) {
        prefs.edit().putString("debug_geography", debugGeography.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return DebugGeography.DEBUG_GEOGRAPHY_EEA.name().equals(prefs.getString("debug_geography", null));
    }
}
