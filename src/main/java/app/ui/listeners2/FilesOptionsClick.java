/*
 * Click handler that calls the explorer fragment's pasteClipboard, whatever view was clicked.
 */
package app.ui.listeners2;

import android.view.View;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesExplorer;

public final class FilesOptionsClick implements View.OnClickListener {

    public final FragmentFilesExplorer fragment;

    public FilesOptionsClick(FragmentFilesExplorer fragmentFilesExplorer) {
        this.fragment = fragmentFilesExplorer;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.pasteClipboard();
    }
}
