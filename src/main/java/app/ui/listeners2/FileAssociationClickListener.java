/*
 * Click handler that replaces the main activity's content with a new file association fragment
 * each time the view it is attached to is tapped.
 */
package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentAssociazioneFiles;

/** Opens the file association screen. */
public final class FileAssociationClickListener implements View.OnClickListener {
    public final ActivityMain activity;

    public FileAssociationClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.replaceFragment(new FragmentAssociazioneFiles());
    }
}
