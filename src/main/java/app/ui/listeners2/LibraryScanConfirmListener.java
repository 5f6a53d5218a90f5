/*
 * OK button of the media library scan dialog built by LibraryScanDialogClick: it gathers the
 * absolute paths of the storages whose checkboxes are ticked and starts ScanMediaLibraryService
 * with them under the "lista_storages" extra. The checkboxes are read at click time, so they hold
 * what the user left.
 */
package app.ui.listeners2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.CheckBox;

import e.a.c.storage.StorageItem;
import it.Bratatix.egalfilemanager.activity.ActivityMain;
import it.Bratatix.egalfilemanager.fragment.FragmentImpostazioni;
import it.Bratatix.egalfilemanager.mediastore.ScanMediaLibraryService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class LibraryScanConfirmListener implements DialogInterface.OnClickListener {

    public final FragmentImpostazioni fragment;

    /**
     * Pairs each dialog checkbox with its StorageItem; built as a LinkedHashMap, so paths come out
     * in storage list order.
     */
    public final Map storages;

    public final ActivityMain activity;

    public LibraryScanConfirmListener(FragmentImpostazioni fragmentImpostazioni, Map map, ActivityMain activityMain) {
        this.fragment = fragmentImpostazioni;
        this.storages = map;
        this.activity = activityMain;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentImpostazioni fragmentImpostazioni = this.fragment;
        Map map = this.storages;
        // The activity is the context that starts the service, while the intent itself is built
        // with the fragment's context.
        Context context = this.activity;
        // No scan starts when the dialog had no storages or when ScanMediaLibraryService.scanning is set.
        if (!map.isEmpty() && !ScanMediaLibraryService.scanning) {
            // If no box is ticked the service still starts, with an empty list.
            ArrayList arrayList = new ArrayList();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if (((CheckBox) entry.getKey()).isChecked()) {
                    arrayList.add(((StorageItem) entry.getValue()).file.getAbsolutePath());
                }
            }
            Intent intent = new Intent(fragmentImpostazioni.getContext(), ScanMediaLibraryService.class);
            intent.putExtra("lista_storages", arrayList);
            // From Android 8.0 (API 26) a service started while the app may be in the background
            // has to be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
