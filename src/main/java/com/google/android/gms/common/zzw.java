/*
 * Result of a check: a success flag with an optional message and cause, where failures come from
 * the zzd and zze factories.
 */
package com.google.android.gms.common;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

@CheckReturnValue
public class zzw {
    /**
     * Shared success instance, with no message or cause.
     */
    public static final zzw zzd = new zzw(true, null, null);

    public final boolean zza;
    @Nullable
    public final String zzb;
    @Nullable
    public final Throwable zzc;

    @Nullable
    public String zza() {
        return this.zzb;
    }

    public static zzw zzd(String message) {
        return new zzw(false, message, null);
    }

    public static zzw zze(String message, Throwable cause) {
        return new zzw(false, message, cause);
    }

    public zzw(boolean success, @Nullable String message, @Nullable Throwable cause) {
        this.zza = success;
        this.zzb = message;
        this.zzc = cause;
    }
}
