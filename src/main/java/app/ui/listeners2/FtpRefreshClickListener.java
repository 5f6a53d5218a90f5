package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/** Refreshes the FTP explorer. */
public final class FtpRefreshClickListener implements View.OnClickListener {
    public final FragmentFtpExplorer fragment;

    public FtpRefreshClickListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Refreshes regardless of which view was clicked.
        fragment.refresh();
    }
}
