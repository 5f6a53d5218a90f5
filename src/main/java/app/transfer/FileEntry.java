package app.transfer;

import java.io.Serializable;

/**
 * A file or folder on an FTP server, as its folder's listing gave it. Paths are relative to the
 * server's start folder (CloudSource.path): parentPath "" is that folder, "/docs" a folder in it.
 * serverPrefix is the server and start folder as the user reads them, such as
 * "ftp://example.org/pub", so that serverPrefix + a path shows where a file is. Entries travel in
 * intents and the clipboard, so they are Serializable.
 */
public class FileEntry implements Serializable {

    /** The listing's data of the entry. */
    public static class Info implements Serializable {
        public String name;
        public long size;
        /** FTPFile's type: 0 file, 1 folder, 2 symbolic link. */
        public int type;
        /** Unix form, such as "drwxr-xr-x". */
        public String permissions;
    }

    public final Info info;
    public final String parentPath;
    public final String serverPrefix;
    /** Last change, in milliseconds; 0 when the server gave none. */
    public final long modified;

    public FileEntry(Info info, String parentPath, String serverPrefix, long modified) {
        this.info = info;
        this.parentPath = parentPath;
        this.serverPrefix = serverPrefix;
        this.modified = modified;
    }

    /** Path relative to the start folder: parentPath "/docs" and name "a.txt" give "/docs/a.txt". */
    public String getPath() {
        return parentPath + "/" + info.name;
    }

    public String getName() {
        return info.name;
    }

    public long getModified() {
        return modified;
    }

    public boolean isDirectory() {
        return info.type == 1;
    }

    /** Names starting with a dot are hidden, as on the servers' Unix systems. */
    public boolean isHidden() {
        return info.name.startsWith(".");
    }
}
