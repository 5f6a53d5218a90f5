package app.lib.filemanager.listeners;

import android.content.DialogInterface;

import app.filelist.FtpFilesAdapter;
import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/**
 * Shows the FTP folder in the view mode picked (the clicked index: 0 list, 1 small list, 2 grid)
 * and keeps it in "tipo_visualizzazione".
 */
public final class ViewModeListener implements DialogInterface.OnClickListener {
    public final FragmentFtpExplorer fragment;

    public ViewModeListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the selection belongs to the old adapter
        fragment.exitSelection();
        fragment.viewModeSwitcher.setViewMode(which);
        // the switcher made a new adapter, which holds the selection from now on
        fragment.selection = fragment.adapter = (FtpFilesAdapter) fragment.recyclerView.getAdapter();
        fragment.getDefaultPreferences().edit().putInt("tipo_visualizzazione", which).apply();
    }
}
