package app.core.files.remote;

import java.io.Serializable;
import java.util.List;

import jcifs.smb.SmbFile;

/**
 * SMB files handed from an operation service to the screen in a message's bundle (the service runs
 * in the app's process, so the list is not parcelled).
 */
public class SmbFileList implements Serializable {
    public final List<SmbFile> files;

    public SmbFileList(List<SmbFile> files) {
        this.files = files;
    }

    public List<SmbFile> getFiles() {
        return files;
    }
}
