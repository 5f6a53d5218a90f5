package app.theme;

/**
 * Fixed resource ids, in this order.
 */
public final class IconResources {
    public static final int[] iconIds = {2130903228, 2130903308, 2130903380, 2130903431};
}
