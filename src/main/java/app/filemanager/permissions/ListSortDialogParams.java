/*
 * Holds the context, the DuplicatesSorter that ListSortClickListener writes into, and the optional
 * listener it calls afterwards; all are fixed at construction.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;

import app.core.manager.tools.duplicates.DuplicatesSorter;

public class ListSortDialogParams {
    public final Context context;
    public final DuplicatesSorter sorter;
    /**
     * May be null; ListSortClickListener checks before calling it.
     */
    public final DialogInterface.OnClickListener listener;

    public ListSortDialogParams(Context context, DuplicatesSorter sorter, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.sorter = sorter;
        this.listener = listener;
    }
}
