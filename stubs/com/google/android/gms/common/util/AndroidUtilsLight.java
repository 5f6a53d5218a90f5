// Stand-in for Play services' AndroidUtilsLight: zza gives the named MessageDigest, or null when the
// platform has none, as zzd calls it.
package com.google.android.gms.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AndroidUtilsLight {
    private AndroidUtilsLight() {
    }

    public static MessageDigest zza(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
