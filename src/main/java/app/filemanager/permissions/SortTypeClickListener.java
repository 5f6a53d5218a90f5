/*
 * When a dialog button is pressed, copies the checked sort type and order radios into the
 * DuplicatesSorter held by a SortDialogParams, then forwards the same click to the params'
 * listener if one is set.
 */
package app.filemanager.permissions;

import android.content.DialogInterface;
import android.widget.RadioButton;

import app.core.manager.tools.duplicates.DuplicatesSorter;

/**
 * ClickListener per tipo ordinamento lista file
 */
public class SortTypeClickListener implements DialogInterface.OnClickListener {
    public final SortDialogParams parent;
    public final RadioButton radioName;
    public final RadioButton radioCount;
    public final RadioButton radioSize;
    public final RadioButton ascendingRadio;

    public SortTypeClickListener(SortDialogParams parent,
                          RadioButton radioName, RadioButton radioCount, RadioButton radioSize, RadioButton ascendingRadio) {
        this.parent = parent;
        this.radioName = radioName;
        this.radioCount = radioCount;
        this.radioSize = radioSize;
        this.ascendingRadio = ascendingRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The radios are checked in order name, count, size; if none is checked, sortType is left
        // unchanged.
        if (radioName.isChecked()) {
            parent.sortSettings.sortType = DuplicatesSorter.SortType.NOME;
        } else if (radioCount.isChecked()) {
            parent.sortSettings.sortType = DuplicatesSorter.SortType.ELEMENTI;
        } else if (radioSize.isChecked()) {
            parent.sortSettings.sortType = DuplicatesSorter.SortType.DIMENSIONE;
        }

        // Anything other than ascending checked, including nothing checked, gives descending
        // order.
        if (ascendingRadio.isChecked())
            parent.sortSettings.sortOrder = DuplicatesSorter.SortOrder.CRESCENTE;
        else
            parent.sortSettings.sortOrder = DuplicatesSorter.SortOrder.DESCRESCENTE;

        // Forwarded after the sorter is updated, so the listener sees the new type and order.
        if (parent.listener != null)
            parent.listener.onClick(dialog, which);
    }
}
