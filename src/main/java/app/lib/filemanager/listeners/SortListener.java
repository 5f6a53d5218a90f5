package app.lib.filemanager.listeners;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/** Lists the FTP folder again once a new sort is chosen, so it shows in that order. */
public final class SortListener implements DialogInterface.OnClickListener {
    public final FragmentFtpExplorer fragment;

    public SortListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.reloadFiles();
    }
}
