package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.theme.list.ListSortSettings;

/*
ClickListener per tipo ordinamento lista file
 */
public class ListSortClickListener implements DialogInterface.OnClickListener {
    public final ListSortDialogParams parent;
    public final RadioButton radioName, radioSize, radioPath, ascendingRadio;

    public ListSortClickListener(ListSortDialogParams parent, RadioButton radioName, RadioButton radioSize, RadioButton radioPath,
                          RadioButton ascendingRadio) {
        this.parent = parent;
        this.radioName = radioName;
        this.radioSize = radioSize;
        this.radioPath = radioPath;
        this.ascendingRadio = ascendingRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no type radio checked the previous sort type is kept.
        if (radioName.isChecked()) {
            parent.sortSettings.sortType = ListSortSettings.SortType.NOME;
        } else if (radioSize.isChecked()) {
            parent.sortSettings.sortType = ListSortSettings.SortType.ELEMENTI;
        } else if (radioPath.isChecked()) {
            // The radio named radioPath sets DIMENSIONE and radioSize sets ELEMENTI, as written
            // here.
            parent.sortSettings.sortType = ListSortSettings.SortType.DIMENSIONE;
        }


        // Any state other than ascending checked counts as descending.
        if (ascendingRadio.isChecked()) {
            parent.sortSettings.sortDirection = ListSortSettings.SortDirection.CRESCENTE;
        } else {
            parent.sortSettings.sortDirection = ListSortSettings.SortDirection.DESCRESCENTE;
        }

        if (parent.listener != null) {
            // The caller is notified only after the settings are updated.
            parent.listener.onClick(dialog, which);
        }
    }
}
