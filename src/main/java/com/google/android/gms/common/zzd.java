/*
 * Builds a diagnostic message on demand for a package that was not allowed. The message holds a
 * reason, the package name, the SHA-1 of zzc's bytes as lowercase hex, the allowDebug flag and a
 * fixed version string.
 */
package com.google.android.gms.common;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.AndroidUtilsLight;
import com.google.android.gms.common.util.Hex;

import java.security.MessageDigest;
import java.util.concurrent.Callable;

public final class zzd implements Callable {

    public final zzi zzc;
    public final boolean zza;

    public final String zzb;

    @Override
    public final Object call() {
        boolean allowDebug = zza;
        String pkgName = zzb;
        zzi cert = zzc;

        // The reason is "debug cert rejected" only when debug is not allowed and zzm.zzg, called
        // with true and false, returns a result whose zza is true; in every other case it is "not
        // allowed".
        String error = !allowDebug && zzm.zzg(pkgName, cert, true, false).zza ? "debug cert rejected" : "not allowed";

        MessageDigest digestInfo = AndroidUtilsLight.zza("SHA-1");
        Preconditions.checkNotNull(digestInfo);
        String certString = Hex.bytesToStringLowercase(digestInfo.digest(cert.zzc()));
        String version = "12451000.false";
        return String.format("%s: pkg=%s, sha1=%s, atk=%s, ver=%s", error, pkgName, certString, Boolean.valueOf(
                allowDebug), version);
    }

    public zzd(boolean allowDebug, String pkgName, zzi certificate) {
        this.zza = allowDebug;
        this.zzb = pkgName;
        this.zzc = certificate;
    }
}
