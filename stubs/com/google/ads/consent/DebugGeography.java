// Stand-in for the Google consent SDK: the testing location set with ConsentInformation.setDebugGeography.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
