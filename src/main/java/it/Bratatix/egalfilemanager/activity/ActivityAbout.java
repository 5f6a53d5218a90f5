package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import app.ui.listeners.StorageAccessActivity;

/**
 * Placeholder for the about screen until Step 04 (about) fills it: the drawer of ActivityMain
 * starts it. The first-commit ActivityAbout is in git history (commit "First commit"); Step 04
 * puts it back in place of this file.
 */
public class ActivityAbout extends StorageAccessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Step 04");
    }
}
