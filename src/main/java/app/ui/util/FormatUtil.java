package app.ui.util;

import android.content.Context;
import android.util.TypedValue;

import java.text.DecimalFormat;

/**
 * Sizes and dimensions as the lists show them.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * A byte count in the largest unit of 1024 that keeps it at least 1, with one decimal at
     * most: units holds the names B, KB, MB, GB, TB in this order (e.g. 1536 → "1.5 KB").
     */
    public static String formatSize(long size, String[] units) {
        if (size <= 0) return "0 " + units[0];
        int unit = (int) (Math.log10(size) / Math.log10(1024));
        if (unit >= units.length) unit = units.length - 1;
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + units[unit];
    }

    /** dp to pixels on this device. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
