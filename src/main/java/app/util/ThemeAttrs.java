/*
 * Holds one shared static int array with a single fixed entry.
 */
package app.util;

public final class ThemeAttrs {
    public static final int[] attrs = new int[] {
        2130903182
    };
}
