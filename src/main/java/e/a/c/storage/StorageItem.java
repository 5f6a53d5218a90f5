/*
 * Immutable entry for one storage location: list and nav-menu icon resources, label, root
 * directory, and an ordering position that StorageLocator assigns.
 */
package e.a.c.storage;

import java.io.File;

public class StorageItem {
    public final int iconRes;
    public final String label;
    public final File file;
    public final int position;
    public final int navIconRes;

    public StorageItem(int iconRes, String label, File file, int position, int navIconRes) {
        this.iconRes = iconRes;
        this.label = label;
        this.file = file;
        this.position = position;
        this.navIconRes = navIconRes;
    }
}
