package app.theme;

/**
 * The attributes ViewFavorite reads from its layout: path, icon, name, delete visibility (ids pinned
 * in public.xml), in this order.
 */
public final class ViewFavoriteAttrs {
    public static final int[] attrs = {2130903228, 2130903308, 2130903380, 2130903431};
}
