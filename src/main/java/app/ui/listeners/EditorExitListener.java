package app.ui.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * "Don't save" of the prompt on closing: the editor closes and the changes are dropped.
 */
public class EditorExitListener implements DialogInterface.OnClickListener {
    public final ActivityEditorTesti activity;

    public EditorExitListener(ActivityEditorTesti activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
