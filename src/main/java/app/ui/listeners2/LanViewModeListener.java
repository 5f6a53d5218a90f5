package app.ui.listeners2;

import android.content.DialogInterface;

import app.filelist.SmbFilesAdapter;
import it.Bratatix.egalfilemanager.fragment.FragmentLanExplorer;

/**
 * Shows the LAN folder in the view mode picked (the clicked index: 0 list, 1 small list, 2 grid)
 * and keeps it in "tipo_visualizzazione"; the new adapter starts empty, so the folder is listed
 * again.
 */
public final class LanViewModeListener implements DialogInterface.OnClickListener {
    public final FragmentLanExplorer fragment;

    public LanViewModeListener(FragmentLanExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the selection belongs to the old adapter
        fragment.exitSelection();
        fragment.viewTypeHelper.setViewMode(which);
        fragment.selection = fragment.adapter = (SmbFilesAdapter) fragment.recyclerView.getAdapter();
        fragment.getDefaultPreferences().edit().putInt("tipo_visualizzazione", which).apply();
        fragment.loadFiles();
    }
}
