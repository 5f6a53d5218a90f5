package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

/**
 * Placeholder for the settings row's listener until Step 21 (media rescan) fills it: only what
 * FragmentImpostazioni calls. The first-commit LibraryScanDialogClick waits in src/main/java, outside the build;
 * Step 21 brings it in and deletes this file.
 */
public final class LibraryScanDialogClick implements View.OnClickListener {

    public LibraryScanDialogClick(FragmentImpostazioni fragmentImpostazioni, ActivityMain activityMain) {
    }

    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("Step 21");
    }
}
