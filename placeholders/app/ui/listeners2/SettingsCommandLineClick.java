package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Placeholder for the settings row's listener until Step 25 (debug command line) fills it: only what
 * FragmentImpostazioni calls. The first-commit SettingsCommandLineClick waits in src/main/java, outside the build;
 * Step 25 brings it in and deletes this file.
 */
public final class SettingsCommandLineClick implements View.OnClickListener {

    public SettingsCommandLineClick(FragmentImpostazioni fragmentImpostazioni) {
    }

    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("Step 25");
    }
}
