package core.base.app.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentAssociazioneFiles;

/**
 * The confirm button of "restore defaults" on the file associations screen: every saved
 * association is dropped and the list is shown again.
 */
public class RestoreDefaultAssociationsListener implements DialogInterface.OnClickListener {
    public final FragmentAssociazioneFiles fragment;

    public RestoreDefaultAssociationsListener(FragmentAssociazioneFiles fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.associationStore.preferences.edit().clear().apply();
        fragment.loadAssociations();
    }
}
