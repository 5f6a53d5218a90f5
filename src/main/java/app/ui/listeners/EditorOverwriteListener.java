package app.ui.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

import java.io.File;

/**
 * "Overwrite" of the save-as confirmation: the text is saved over the existing file.
 */
public class EditorOverwriteListener implements DialogInterface.OnClickListener {
    public final ActivityEditorTesti activity;
    public final File file;

    public EditorOverwriteListener(ActivityEditorTesti activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveFile(file);
    }
}
