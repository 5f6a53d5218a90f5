/*
 * Handles the confirm button of the dialog that lists one duplicate group: every ticked path
 * becomes a File, an empty choice ends in a toast, and otherwise the fragment's file manager
 * deletes the files while DuplicatesDeleteCallback trims the group at position once the operation
 * reports back.
 */
package app.ui.listeners2;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.manager.tools.duplicates.DuplicatePathAdapter;
import app.filemanager.task.FileListOperationHandler;
import app.util.AppUtils;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.fragment.FragmentMostraFilesDuplicati;

import java.io.File;
import java.util.ArrayList;

public final class DuplicatesDeleteConfirm implements DialogInterface.OnClickListener {

    public final FragmentMostraFilesDuplicati fragment;

    public final DuplicatePathAdapter selectionAdapter;

    /**
     * Index in the fragment's duplicates adapter of the group this dialog shows.
     */
    public final int position;

    public DuplicatesDeleteConfirm(FragmentMostraFilesDuplicati fragmentMostraFilesDuplicati, DuplicatePathAdapter fileSelectionAdapter, int i) {
        this.fragment = fragmentMostraFilesDuplicati;
        this.selectionAdapter = fileSelectionAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentMostraFilesDuplicati fragmentMostraFilesDuplicati = this.fragment;
        DuplicatePathAdapter fileSelectionAdapter = this.selectionAdapter;
        ArrayList arrayList = new ArrayList();
        // checkedStates and the adapter's items share indexes, so entry i3 says whether path
        // getItem(i3) is chosen; states [true, false, true] pick the first and third paths.
        for (int i3 = 0; i3 < fileSelectionAdapter.checkedStates.size(); i3++) {
            if (fileSelectionAdapter.checkedStates.get(i3).booleanValue()) {
                arrayList.add(new File(fileSelectionAdapter.getItem(i3)));
            }
        }
        // With nothing ticked, no handler is built and no delete starts.
        if (arrayList.isEmpty()) {
            AppUtils.makeColoredToastFromRes(fragmentMostraFilesDuplicati.getContext(), R.string.nessun_elemento_selezionato, Toast.LENGTH_LONG).show();
            return;
        }
        // position goes to the callback so it can trim the same group once the delete ends.
        // The params hold their listener weakly: the fragment keeps it until the delete ends.
        fragmentMostraFilesDuplicati.pendingCallback = new DuplicatesDeleteCallback(fragmentMostraFilesDuplicati, this.position, arrayList);
        // The handler takes the activity and the callback just stored on the fragment; the same
        // handler object is kept in pendingTask and given to deleteFiles.
        FileListOperationHandler operationParams = new FileListOperationHandler(fragmentMostraFilesDuplicati.getActivity(), fragmentMostraFilesDuplicati.pendingCallback);
        fragmentMostraFilesDuplicati.pendingTask = operationParams;
        fragmentMostraFilesDuplicati.fileManager.deleteFiles(arrayList, operationParams);
    }
}
