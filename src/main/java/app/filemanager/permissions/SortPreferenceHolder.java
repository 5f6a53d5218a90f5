package app.filemanager.permissions;

import android.content.Context;

/**
 * Holds the current choice and the listener notified when the user changes it.
 */
public class SortPreferenceHolder {

    public final Context context;

    public final int currentOrder;
    public final SortChangeListener listener;


    public SortPreferenceHolder(Context context,
                                int currentOrder,
                                SortChangeListener listener) {
        this.context = context;
        this.currentOrder = currentOrder;
        this.listener = listener;
    }

    /**
     * This interface declares no methods; RadioClickListener casts the listener to its concrete
     * type.
     */
    public interface SortChangeListener {
    }
}
