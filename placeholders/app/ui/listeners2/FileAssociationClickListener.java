package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityMain;

/**
 * Placeholder for the settings row's listener until Step 08 (open with) fills it: only what
 * FragmentImpostazioni calls. The first-commit FileAssociationClickListener waits in src/main/java, outside the build;
 * Step 08 brings it in and deletes this file.
 */
public final class FileAssociationClickListener implements View.OnClickListener {

    public FileAssociationClickListener(ActivityMain activity) {
    }

    @Override
    public void onClick(View view) {
        throw new UnsupportedOperationException("Step 08");
    }
}
