package app.ui.listeners;

import android.content.DialogInterface;

import app.util.AppUtils;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * "Save" of the unsaved-changes prompt: saves as the menu's save item does, in place, or with a
 * chosen name for a new file or one in the app's cache folder.
 */
public class EditorSaveListener implements DialogInterface.OnClickListener {
    public final ActivityEditorTesti activity;

    public EditorSaveListener(ActivityEditorTesti activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.newFile || AppUtils.isInCacheDir(activity.file, activity)) activity.saveWithName();
        else activity.saveFile(activity.file);
    }
}
