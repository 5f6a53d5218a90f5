package app.filemanager.dialog;

import app.transfer.CloudSource;
import app.transfer.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbFile;

public class ClipboardContents {
    public List<File> files = new ArrayList<>();
    public List<SmbFile> smbFiles = new ArrayList<>();
    public List<FileEntry> cloudFiles = new ArrayList<>();
    public int type;
    public boolean active;
    public String name;
    public String path;
    public CloudSource source;
    /** The credentials of the share that smbFiles were copied from (type 2). */
    public String smbUser;
    public String smbPassword;

    /**
     * Cancella i file del clipboard e resetta tutti i parametri.
     */
    public void reset() {
        // clear() sets type to 0, so isEmpty() returns true right after a reset.
        clear();

        active = false;
        name = null;
        path = null;
        source = null;
    }

    /**
     * @return True se la clipboard non contiene file.
     */
    public boolean isEmpty() {
        // type selects which list is meaningful: 0 none, 1 local files, 2 SMB files, 3 cloud
        // entries.
        switch (type) {
            case 0:
                return true;

            case 1:
                return files.isEmpty();

            case 2:
                return smbFiles.isEmpty();

            case 3:
                return cloudFiles.isEmpty();

            default:
                // Any type outside 0 to 3 throws IllegalArgumentException.
                throw new IllegalArgumentException("Tipo file non gestito");
        }
    }

    public final void clear() {
        // All three lists are emptied whatever the type, so no stale entries remain after
        // switching type.
        type = 0;
        files.clear();
        smbFiles.clear();
        cloudFiles.clear();
    }
}
