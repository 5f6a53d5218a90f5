/*
 * When the dialog button is pressed, copies the checked sort type and order radios into the
 * DuplicatesSorter held by a ListSortDialogParams, then forwards the same click to the params' own
 * listener.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.core.manager.tools.duplicates.DuplicatesSorter;

/*
ClickListener per tipo ordinamento lista file
 */
public class ListSortClickListener implements DialogInterface.OnClickListener {
    public final ListSortDialogParams parent;
    public final RadioButton radioName, radioCount, radioSize, ascendingRadio;

    public ListSortClickListener(ListSortDialogParams parent, RadioButton radioName, RadioButton radioCount, RadioButton radioSize,
                          RadioButton ascendingRadio) {
        this.parent = parent;
        this.radioName = radioName;
        this.radioCount = radioCount;
        this.radioSize = radioSize;
        this.ascendingRadio = ascendingRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If none of the three type radios is checked, sortType keeps its previous value.
        if (radioName.isChecked()) {
            parent.sorter.sortType = DuplicatesSorter.SortType.NOME;
        } else if (radioCount.isChecked()) {
            parent.sorter.sortType = DuplicatesSorter.SortType.ELEMENTI;
        } else if (radioSize.isChecked()) {
            parent.sorter.sortType = DuplicatesSorter.SortType.DIMENSIONE;
        }


        // Any state other than ascending checked, including nothing checked, sets descending
        // order.
        if (ascendingRadio.isChecked()) {
            parent.sorter.sortOrder = DuplicatesSorter.SortOrder.CRESCENTE;
        } else {
            parent.sorter.sortOrder = DuplicatesSorter.SortOrder.DESCRESCENTE;
        }

        // The forwarded listener runs after the sorter has been updated, so it sees the new type
        // and order.
        if (parent.listener != null) {
            parent.listener.onClick(dialog, which);
        }
    }
}
