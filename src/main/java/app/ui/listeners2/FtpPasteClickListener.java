package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentFtpExplorer;

/** Pastes the clipboard into the FTP explorer's folder. */
public final class FtpPasteClickListener implements View.OnClickListener {
    public final FragmentFtpExplorer fragment;

    public FtpPasteClickListener(FragmentFtpExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The button shows only while the clipboard holds something, and pastes it here.
        fragment.pasteFromClipboard();
    }
}
