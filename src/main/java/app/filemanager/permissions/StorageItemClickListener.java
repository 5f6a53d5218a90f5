/*
 * Handles a tap on a storage row. It passes the tapped item's root folder to the chooser's
 * listener, if one is set, and then closes the dialog if it is still showing.
 */
package app.filemanager.permissions;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import e.a.c.storage.StorageItem;

public final class StorageItemClickListener implements AdapterView.OnItemClickListener {
    public final StorageChooserDialog chooser;
    public final StorageChooserDialog.StorageAdapter adapter;
    public final AlertDialog         dialog;


    // Comando da eseguire se l'utente seleziona una delle scelte
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        StorageChooserDialog.StorageChooserListener listener = chooser.listener;
        if (listener != null) {
            // The position indexes the same adapter that fills the list, so the item matches the
            // tapped row.
            StorageItem item = adapter.getItem(position);
            listener.onPathSelected(item.file);
        }
        // The dialog is dismissed even when no listener is set, so a tap always closes it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public StorageItemClickListener(StorageChooserDialog chooser, StorageChooserDialog.StorageAdapter adapter, AlertDialog dialog) {
        this.chooser = chooser;
        this.adapter = adapter;
        this.dialog = dialog;
    }
}
