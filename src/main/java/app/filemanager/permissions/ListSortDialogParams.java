package app.filemanager.permissions;

import android.content.Context;
import android.content.DialogInterface;

import app.theme.list.ListSortSettings;

/**
 * Data read by ListSortClickListener; the settings object is changed in place when OK is pressed.
 */
public class ListSortDialogParams {
    public final Context context;
    public final ListSortSettings sortSettings;
    public final DialogInterface.OnClickListener listener;

    public ListSortDialogParams(Context context, ListSortSettings sortSettings, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.sortSettings = sortSettings;
        this.listener = listener;
    }
}
