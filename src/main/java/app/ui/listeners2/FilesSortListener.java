package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

/** Calls the explorer's refresh with its current file when the dialog button is clicked. */
public final class FilesSortListener implements DialogInterface.OnClickListener {
    public final FragmentFilesExplorer fragment;

    public FilesSortListener(FragmentFilesExplorer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The current folder is read when the button is clicked, not when the listener is built.
        fragment.refreshFiles(fragment.currentDir);
    }
}
