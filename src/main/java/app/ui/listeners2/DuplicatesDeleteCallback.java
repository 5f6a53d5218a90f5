/*
 * Updates the duplicate groups list after a delete started by DuplicatesDeleteConfirm finishes:
 * the requested files leave the group at the stored position, a group left with under two paths is
 * dropped, and the action bar title and empty view are refreshed from the remaining group count.
 */
package app.ui.listeners2;

import app.core.manager.tools.duplicates.DuplicateGroupsAdapter;
import app.filemanager.task.FileListOperationHandler;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentMostraFilesDuplicati;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DuplicatesDeleteCallback implements FileListOperationHandler.Listener {
    public final FragmentMostraFilesDuplicati fragment;
    /**
     * Files handed to the delete; the group is trimmed by their absolute paths, not by the
     * deletedFiles argument.
     */
    public final List files;
    public final int position;

    public DuplicatesDeleteCallback(FragmentMostraFilesDuplicati mostraFilesDuplicati, int i, List list) {
        this.fragment = mostraFilesDuplicati;
        this.position = i;
        this.files = list;
    }

    @Override
    public final void onResult(boolean result, List deletedFiles) {
        FragmentMostraFilesDuplicati mostraFilesDuplicati = this.fragment;
        int i = this.position;
        List list2 = this.files;
        DuplicateGroupsAdapter duplicatesGroupAdapter = mostraFilesDuplicati.adapter;
        // The adapter is changed only while it still has groups; with none left, only the title
        // and empty view are updated.
        if (duplicatesGroupAdapter.groups.size() > 0) {
            duplicatesGroupAdapter.changed = true;
            // A group holds path strings, so the Files are turned into absolute paths before
            // removeAll can match them. Example: a group of three with one deleted keeps two and
            // stays, while two deleted leave one and the group is removed.
            List list3 = (List) duplicatesGroupAdapter.getItem(i);
            final ArrayList arrayList = new ArrayList(list2.size());
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                arrayList.add(((File) it.next()).getAbsolutePath());
            }
            list3.removeAll(arrayList);
            // A group with fewer than two files no longer holds duplicates
            if (list3.size() < 2) {
                duplicatesGroupAdapter.groups.remove(i);
            }
            duplicatesGroupAdapter.notifyDataSetChanged();
        }
        // With three groups left, the title reads as the duplicates string followed by " (3)".
        mostraFilesDuplicati.activity.setActionBarTitle(String.format("%s (%s)", mostraFilesDuplicati.getString(R.string.trova_files_duplicati), String.valueOf(this.fragment.adapter.getCount())));
        // With no groups left, the empty text is made visible and the list gone.
        if (this.fragment.adapter.getCount() == 0) {
            this.fragment.emptyText.setVisibility(View.VISIBLE);
            this.fragment.duplicatesList.setVisibility(View.GONE);
        }
    }
}
