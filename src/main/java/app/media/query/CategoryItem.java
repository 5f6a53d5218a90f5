/*
 * Groups media file paths under one id, name and media type; callers fill the public paths list,
 * and the getters derive the first file and its folder from it.
 */
package app.media.query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CategoryItem {
    public final long id;
    public final String name;
    public final List<String> paths;
    public final int mediaType;

    public CategoryItem(long id, String name, int mediaType) {
        this.id = id;
        this.name = name;
        this.mediaType = mediaType;
        this.paths = new ArrayList<>();
    }

    public String getName() {
        return this.name != null ? this.name : "";
    }

    /**
     * Only media types 1, 2 and 3 report a folder, taken from the first stored path; other types,
     * or an empty paths list, yield null.
     */
    public String getParentPath() {
        String parent;
        switch (this.mediaType) {
            case 1:
            case 2:
            case 3:
                if (getFileCount() > 0) {
                    parent = getFirstFile().getParent();
                } else {
                    parent = null;
                }
                return parent;
            default:
                return null;
        }
    }

    public File getFirstFile() {
        return getFileCount() > 0 ? new File(this.paths.get(0)) : null;
    }

    public int getFileCount() {
        return this.paths.size();
    }
}
