package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Placeholder for the settings row's listener until Step 24 (translation tool) fills it: only what
 * FragmentImpostazioni calls. The first-commit SettingsTranslatorClick waits in src/main/java, outside the build;
 * Step 24 brings it in and deletes this file.
 */
public final class SettingsTranslatorClick implements View.OnClickListener {

    public SettingsTranslatorClick(FragmentImpostazioni fragmentImpostazioni) {
    }

    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("Step 24");
    }
}
