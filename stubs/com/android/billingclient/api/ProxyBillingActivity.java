// Stand-in for the Google Play Billing client's ProxyBillingActivity, which shows the store's
// purchase screen. No store gives a purchase screen here: it closes at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
