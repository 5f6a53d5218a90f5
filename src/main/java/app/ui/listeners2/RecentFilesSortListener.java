package app.ui.listeners2;

import android.content.DialogInterface;

import it.Bratatix.egalfilemanager.fragment.FragmentFilesRecenti;

import java.io.File;
import java.util.List;

/** Sorts the "recent files" list again and scrolls back to the top after the user confirms a sort. */
public final class RecentFilesSortListener implements DialogInterface.OnClickListener {
    public final FragmentFilesRecenti fragment;

    public RecentFilesSortListener(FragmentFilesRecenti fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter's current files, sorted again with the sort just chosen, replace them.
        List<File> files = fragment.fileSorter.sortFiles(fragment.adapter.displayedFiles);
        fragment.adapter.updateFiles(files);
        fragment.recyclerView.scrollToPosition(0);
        // searchController can be null; search is collapsed only when one exists.
        if (fragment.searchController != null)
            fragment.searchController.collapseSearch();
    }
}
