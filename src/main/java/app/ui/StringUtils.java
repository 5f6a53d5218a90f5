package app.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

/**
 * Small text, layout and dialog helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Inflates a layout with the inflater of the given view's context.
     */
    public static View inflate(View parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /**
     * The text followed by the number, e.g. ("Type: ", 4) gives "Type: 4".
     */
    public static String format(String text, int number) {
        return text + number;
    }

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Adds the negative button to the builder, then creates and shows the dialog.
     */
    public static AlertDialog applyNegativeButton(AlertDialog.Builder builder, int textId,
                                                  DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
