package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import app.ui.listeners.StorageAccessActivity;

/**
 * Placeholder for the pro screen until Step 04 (pro screen) fills it: the drawer's "upgrade to
 * pro" item of ActivityMain starts it. The first-commit ActivityBilling is in git history (commit
 * "First commit"); Step 04 puts it back in place of this file.
 */
public class ActivityBilling extends StorageAccessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Step 04");
    }
}
