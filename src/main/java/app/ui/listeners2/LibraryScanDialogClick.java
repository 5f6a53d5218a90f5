/*
 * Builds the dialog asking which storages to scan into the media library: it inflates
 * dialog_storage_scan_library, fills its two message texts, adds one checkbox per location found
 * by StorageLocator and keeps each checkbox with its StorageItem in an ordered map. That map goes
 * to LibraryScanConfirmListener as the OK handler, which reads the checkboxes when OK is pressed.
 */
package app.ui.listeners2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.StringUtils;
import app.filemanager.permissions.TitledDialogBuilder;
import e.a.c.storage.StorageItem;
import e.a.c.storage.StorageLocator;
import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;

import java.util.LinkedHashMap;
import java.util.List;

public final class LibraryScanDialogClick implements View.OnClickListener {

    public final FragmentImpostazioni fragment;

    public final ActivityMain activity;

    public LibraryScanDialogClick(FragmentImpostazioni fragmentImpostazioni, ActivityMain activityMain) {
        this.fragment = fragmentImpostazioni;
        this.activity = activityMain;
    }

    @Override
    public final void onClick(View view) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        ActivityMain activityMain = this.activity;
        TitledDialogBuilder titledDialogBuilder = new TitledDialogBuilder(fragmentImpostazioni.getContext());
        titledDialogBuilder.setTitle(R.string.rescan_media_library);
        titledDialogBuilder.hideIcon = true;
        titledDialogBuilder.hideSpace = true;
        LayoutInflater from = LayoutInflater.from(fragmentImpostazioni.getContext());
        // Null root, since the view is handed to the dialog through setView rather than attached
        // to a parent here.
        View inflate = from.inflate(R.layout.dialog_storage_scan_library, null);
        ((TextView) inflate.findViewById(R.id.text_view_message)).setText(R.string.storage_to_scan);
        ((TextView) inflate.findViewById(R.id.text_view_message2)).setText(R.string.operazione_lunga);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.layout_storages);
        List<StorageItem> storageLocations = new StorageLocator(fragmentImpostazioni.getActivity()).getStorageLocations();
        // Insertion order keeps checkboxes in the order of storageLocations, and the initial
        // capacity matches the number of locations.
        LinkedHashMap linkedHashMap = new LinkedHashMap(storageLocations.size());
        // One checkbox per storage, only the first one checked
        for (int i = 0; i < storageLocations.size(); i++) {
            // Passing the container with attachToRoot false gives the checkbox the container's
            // layout params without adding it; addView below adds it.
            CheckBox checkBox = (CheckBox) from.inflate(R.layout.checkbox, linearLayout, false);
            checkBox.setText(storageLocations.get(i).label);
            // With no locations found, the layout and map stay empty and
            // LibraryScanConfirmListener starts no scan.
            checkBox.setChecked(i == 0);
            linearLayout.addView(checkBox);
            linkedHashMap.put(checkBox, storageLocations.get(i));
        }
        titledDialogBuilder.setView(inflate);
        titledDialogBuilder.setPositiveButton(android.R.string.ok, new LibraryScanConfirmListener(fragmentImpostazioni, linkedHashMap, activityMain));
        // Cancel is given no listener of its own.
        StringUtils.applyNegativeButton(titledDialogBuilder, android.R.string.cancel, null);
    }
}
