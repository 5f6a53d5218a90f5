package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import app.ui.listeners.StorageAccessActivity;

/**
 * Placeholder for the pro screen until Step 04 (pro screen) fills it: the drawer's "upgrade to
 * pro" item of ActivityMain starts it. The first-commit ActivityBilling waits in src/main/java,
 * outside the build; Step 04 brings it in and deletes this file.
 */
public class ActivityBilling extends StorageAccessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Step 04");
    }
}
