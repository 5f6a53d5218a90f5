package app.core;

import java.util.ArrayList;
import java.util.List;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

/** jcifs helpers of the LAN screens. */
public final class SmbUtils {
    private SmbUtils() {
    }

    /** The credentials for user and password; null ones log in as a guest. */
    public static NtlmPasswordAuthentication createCredentials(String user, String password) {
        return new NtlmPasswordAuthentication(null, user, password);
    }

    /** The files' URLs (smb://host/share/path), as the operation services take them. */
    public static ArrayList<String> toPaths(List<SmbFile> files) {
        ArrayList<String> paths = new ArrayList<>(files.size());
        for (SmbFile file : files)
            paths.add(file.getPath());
        return paths;
    }
}
