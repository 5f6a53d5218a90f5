package app.media.check;

import app.device.FileUtils;

import java.io.File;

/**
 * Makes and judges the items ItemChecker collects.
 */
public class ItemHelper {
    /**
     * An item for the file: KIND_VIDEO for a video file (FileUtils.getFileType 3), 0 otherwise.
     */
    public CheckItem fromFile(File file) {
        return new CheckItem(file.getAbsolutePath(), FileUtils.getFileType(file) == 3 ? CheckItem.KIND_VIDEO : 0);
    }

    /** The item's file still exists and can be read. */
    public boolean isValid(CheckItem item) {
        File file = new File(item.path);
        return file.isFile() && file.canRead();
    }

    /** The item's details have been read: it has a title. */
    public boolean isProcessed(CheckItem item) {
        return item.title != null;
    }
}
