/*
 * Shows a radio-button dialog that edits a SortSettings object in place. When the dialog is built,
 * the current type and direction are checked. OK writes the checked choices back and then calls
 * the optional listener, while Cancel leaves the settings untouched. Unlike the other dialogs
 * here, it uses a plain AlertDialog.Builder with no title.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.filemanager.storage.SortSettings;

import it.Bratatix.egalfilemanager.R;

/**
 * Finestra di dialog per ordinamento file
 */
public class SortDialog {
    public final Context context;
    /**
     * Edited directly on OK; the caller sees changes through the same instance.
     */
    public final SortSettings sortSettings;
    public final DialogInterface.OnClickListener listener;


    public SortDialog(Context context, SortSettings sortSettings,
                      @Nullable DialogInterface.OnClickListener listener) {
        this.context = context;
        this.sortSettings = sortSettings;
        this.listener = listener;
    }

    @NonNull
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ordina_files, null);
        final RadioButton nameRadio = view.findViewById(R.id.radio_ordina_nome);
        final RadioButton sizeRadio = view.findViewById(R.id.radio_ordina_dimesione);
        final RadioButton dateRadio = view.findViewById(R.id.radio_ordina_data);
        final RadioButton typeRadio = view.findViewById(R.id.radio_ordina_tipo);
        final RadioButton ascendingRadio = view.findViewById(R.id.radio_ordina_crescente);
        final RadioButton descendingRadio = view.findViewById(R.id.radio_ordina_decrescente);

        // If the stored type matches none of the four values, no type radio starts checked.
        if (sortSettings.sortType == SortSettings.SortType.NOME) {
            nameRadio.setChecked(true);
        } else if (sortSettings.sortType == SortSettings.SortType.DIMENSIONE) {
            sizeRadio.setChecked(true);
        } else if (sortSettings.sortType == SortSettings.SortType.DATA) {
            dateRadio.setChecked(true);
        } else if (sortSettings.sortType == SortSettings.SortType.TIPO) {
            typeRadio.setChecked(true);
        }
        // Any direction other than ascending pre-checks descending, so exactly one direction radio
        // is always checked.
        if (sortSettings.sortDirection == SortSettings.SortDirection.CRESCENTE) {
            ascendingRadio.setChecked(true);
        } else {
            descendingRadio.setChecked(true);
        }

        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If no type radio is checked, sortType keeps its previous value.
                if (nameRadio.isChecked()) {
                    sortSettings.sortType = SortSettings.SortType.NOME;
                } else if (sizeRadio.isChecked()) {
                    sortSettings.sortType = SortSettings.SortType.DIMENSIONE;
                } else if (dateRadio.isChecked()) {
                    sortSettings.sortType = SortSettings.SortType.DATA;
                } else if (typeRadio.isChecked()) {
                    sortSettings.sortType = SortSettings.SortType.TIPO;
                }


                // Because one direction radio was pre-checked, this always yields an explicit
                // direction.
                if (ascendingRadio.isChecked()) {
                    sortSettings.sortDirection = SortSettings.SortDirection.CRESCENTE;
                } else {
                    sortSettings.sortDirection = SortSettings.SortDirection.DESCRESCENTE;
                }

                // The listener runs after both fields are written, so it can read the new
                // settings; it receives the same dialog and button index.
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        // Cancel has no listener, and writes happen only in the OK handler, so the settings stay
        // as they were.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
