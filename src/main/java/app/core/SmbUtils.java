package app.core;

import jcifs.smb.NtlmPasswordAuthentication;

/** jcifs helpers of the LAN screens. */
public final class SmbUtils {
    private SmbUtils() {
    }

    /** The credentials for user and password; null ones log in as a guest. */
    public static NtlmPasswordAuthentication createCredentials(String user, String password) {
        return new NtlmPasswordAuthentication(null, user, password);
    }
}
