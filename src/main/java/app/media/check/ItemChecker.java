/*
 * Builds items from files through an ItemHelper, keeps those of the video kind that the helper
 * accepts, and reports whether the helper counts all of them as processed; the answer covers only
 * files added so far.
 */
package app.media.check;

import android.content.Context;

import app.filemanager.dialog.StorageHelper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ItemChecker {
    public final Context context;
    public final ItemHelper helper;
    /**
     * CheckItem does not override equals or hashCode, so items are told apart by reference.
     */
    public final Set<CheckItem> items;

    public ItemChecker(Context context) {
        this.context = context;
        this.helper = new ItemHelper();
        this.items = new HashSet<>();
    }

    /**
     * A new StorageHelper is built on every call. Null files and files only root can read are
     * skipped.
     */
    public void addIfMatching(File file) {
        StorageHelper archieveDetector = new StorageHelper(context);
        if (file == null || archieveDetector.needsRoot(file)) return;

        CheckItem item = helper.fromFile(file);
        if (item != null && item.kind == CheckItem.KIND_VIDEO && helper.isValid(item)) {
            items.add(item);
        }
    }

    public boolean allProcessed() {
        int total = items.size();
        int ok = 0;
        for (CheckItem item : items) {
            if (helper.isProcessed(item)) ok++;
        }
        // With no items, 0 equals 0 and the result is true.
        return ok == total;
    }
}
