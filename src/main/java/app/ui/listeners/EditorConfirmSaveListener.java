package app.ui.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * "Save" of the prompt on closing: saves, and the editor closes once the file is saved
 * (FileWriteTask reads closeAfterSave).
 */
public class EditorConfirmSaveListener extends EditorSaveListener {

    public EditorConfirmSaveListener(ActivityEditorTesti activity) {
        super(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeAfterSave = true;
        super.onClick(dialog, which);
    }
}
