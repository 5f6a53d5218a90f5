package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import it.Bratatix.egalfilemanager.activity.ActivityEditorTesti;

/**
 * "Don't save" of the prompt on a new file: the changes are dropped and a new editor starts on a
 * new file, as the menu's new file item does.
 */
public class NewFileListener implements DialogInterface.OnClickListener {
    public final ActivityEditorTesti activity;

    public NewFileListener(ActivityEditorTesti activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent nuovoIntent = new Intent(activity, ActivityEditorTesti.class);
        nuovoIntent.putExtra("nuovo_file", true);
        activity.startActivity(nuovoIntent);
        activity.finish();
    }
}
