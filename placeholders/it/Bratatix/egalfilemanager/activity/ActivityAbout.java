package it.Bratatix.egalfilemanager.activity;

import android.os.Bundle;

import app.ui.listeners.StorageAccessActivity;

/**
 * Placeholder for the about screen until Step 04 (about) fills it: the drawer of ActivityMain
 * starts it. The first-commit ActivityAbout waits in src/main/java,
 * outside the build; Step 04 brings it in and deletes this file.
 */
public class ActivityAbout extends StorageAccessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        throw new UnsupportedOperationException("Step 04");
    }
}
