package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View and text helpers shared by the screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Inflates layout with the inflater of parent's context, into root if attach. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
