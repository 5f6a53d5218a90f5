package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;

import java.io.File;
import java.util.List;

/** Reloads the "recent files" list and scrolls back to the top after the user confirms. */
public final class RecentFilesClearListener implements DialogInterface.OnClickListener {
    public final FragmentFilesRecenti fragment;

    public RecentFilesClearListener(FragmentFilesRecenti fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The new recent list is computed from the adapter's current files and replaces them.
        List<File> files = fragment.recentManager.getRecentFiles(fragment.adapter.files);
        fragment.adapter.setFiles(files);
        fragment.recyclerView.scrollToPosition(0);
        // searchController can be null; search is collapsed only when one exists.
        if (fragment.searchController != null)
            fragment.searchController.collapseSearch();
    }
}
