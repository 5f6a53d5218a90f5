/*
 * Holds a validated 0–255 red, green and blue triple and formats it as a CSS rgb(...) string or a
 * plain comma list.
 */
package app.util;

import android.graphics.Color;

import java.util.Locale;

public class RgbColor {

    public int red = -1;
    public int green = -1;
    public int blue = -1;

    /**
     * Each component must lie in 0–255, otherwise IllegalArgumentException is thrown.
     */
    public RgbColor(int red, int green, int blue)
    {
        if ((red < 0) || (red > 255)) {
            throw new IllegalArgumentException("Invalid red value: " + red);
        }
        this.red = red;
        if ((green < 0) || (green > 255)) {
            throw new IllegalArgumentException("Invalid gree value: " + green);
        }
        this.green = green;
        if ((blue < 0) || (blue > 255)) {
            throw new IllegalArgumentException("Invalid blue value: " + blue);
        }
        this.blue = blue;
    }

    /**
     * Extracts the channels from a packed ARGB int and drops alpha; e.g. 0xFF336699 gives 51, 102,
     * 153, always within range.
     */
    public static RgbColor fromColor(int color)
    {
        return new RgbColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    public String toRgbString()
    {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale, e.g. "rgb(51,102,153)".
        return String.format(Locale.ENGLISH, "rgb(%d,%d,%d)", this.red, this.green, this.blue);
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%d,%d,%d", this.red, this.green, this.blue);
    }
}
