/*
 * On a dialog click, this reads which of two radio buttons is picked and maps the choice to order
 * 0 or 1. If the order differs from the holder's current order, it stores the order in the albums
 * fragment's default preferences and refreshes that fragment.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.RadioButton;

import it.Bratatix.egalfilemanager.fragment.FragmentAlbums;

public class RadioClickListener implements DialogInterface.OnClickListener {
    public final SortPreferenceHolder owner;
    public final RadioButton          firstRadio;
    public final RadioButton          secondRadio;

    public RadioClickListener(SortPreferenceHolder owner, RadioButton firstRadio, RadioButton secondRadio) {
        this.owner = owner;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int order;
        // Order 1 is chosen only when the second radio is checked and the first is not. Any other
        // state, including neither being checked, falls back to 0.
        if (firstRadio.isChecked() || !secondRadio.isChecked()) {
            order = 0;
        } else {
            order = 1;
        }

        if (order != owner.currentOrder && owner.listener != null) {
            // Salva la nuova disposizione e aggiorna il fragment
            FragmentAlbums.SortListener albumsListener = (FragmentAlbums.SortListener) owner.listener;
            albumsListener.fragment.getDefaultPreferences().edit().putInt("disposizione_files_audio", order).apply();
            albumsListener.fragment.refresh();
        }
    }
}
