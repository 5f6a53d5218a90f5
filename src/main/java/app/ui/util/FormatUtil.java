package app.ui.util;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Formats sizes for display and converts dp to pixels.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * A size in bytes with the largest unit it reaches, in steps of 1024, at most two decimals:
     * 1536 with {"B", "KB", "MB", "GB", "TB"} gives "1.5 KB". The units are the strings of
     * app.theme.ResourceIds (B, KB, MB, GB, TB); sizes beyond the last unit stay in the last one.
     */
    public static String formatSize(long size, String[] units) {
        if (size <= 0) {
            return "0 " + units[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#,##0.##").format(value) + " " + units[unit];
    }

    /**
     * Pixels for a length in dp on this context's screen.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
