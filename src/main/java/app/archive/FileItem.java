/*
 * Wraps one archive entry, either a ZIP entry or a RAR header with the other field left null, and
 * gives it a slash-separated path, a last-segment name, a directory flag and path ordering for
 * sorting.
 */
package app.archive;

import com.github.junrar.rarfile.FileHeader;

import java.util.zip.ZipEntry;

/**
 * Classe che rappresenta il file presente in un archivio
 */

public class FileItem implements Comparable {
    public ZipEntry zipEntry;
    public FileHeader rarHeader;

    public FileItem(ZipEntry entry) {
        this.zipEntry = entry;
    }

    public FileItem(FileHeader entry) {
        this.rarHeader = entry;
    }

    public String getName() {
        String[] pathParts = splitPath();
        // "docs/a.txt" gives "a.txt"; "docs/sub/" gives "sub" because split drops trailing empty
        // strings; a path without "/" is returned whole.
        return pathParts == null ? getPath() : pathParts[pathParts.length - 1];
    }

    public String getPath() {
        // A RAR path goes through normalizePath; if both fields are null the result is null.
        return zipEntry != null ? zipEntry.toString() : (rarHeader != null ? normalizePath(rarHeader) : null);
    }

    public final String normalizePath(FileHeader entry) {
        String s = entry.isUnicode() ? entry.getFileNameW() : entry.getFileNameString();
        s = s.replace("\\", "/");
        // Backslashes become slashes and directories always end in "/", so "dir\sub" marked as a
        // directory becomes "dir/sub/".
        return entry.isDirectory() && !s.endsWith("/") ? s + "/" : s;
    }

    @Override
    public int compareTo(Object o) {
        FileItem eAltro = (FileItem) o;
        return getPath().compareTo(eAltro.getPath());
    }

    public String[] splitPath() {
        if(getPath().contains("/")) {
            String[] pathParts = getPath().split("/");
            if(pathParts.length > 0)
                return pathParts;
        }

        return null;
    }

    public boolean isDirectory() {
        if(zipEntry != null) {
            try {
                return zipEntry.isDirectory();
            }
            catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return rarHeader != null ? rarHeader.isDirectory() : false;
    }
}
