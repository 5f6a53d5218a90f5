/*
 * Bundles the context, the DuplicatesSorter that SortTypeClickListener updates, an enabled flag
 * and an optional listener called afterwards; all are set once in the constructor.
 */
package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;

import app.core.manager.tools.duplicates.DuplicatesSorter;

/**
 * Dati utilizzati da SortTypeClickListener
 */
public class SortDialogParams {
    public final Context context;
    public final DuplicatesSorter sortSettings;
    public final boolean enabled;
    /**
     * May be null; SortTypeClickListener checks before forwarding.
     */
    public final DialogInterface.OnClickListener listener;

    public SortDialogParams(Context context, DuplicatesSorter sortSettings, boolean enabled,
                     DialogInterface.OnClickListener listener) {
        this.context = context;
        this.sortSettings = sortSettings;
        this.enabled = enabled;
        this.listener = listener;
    }
}
