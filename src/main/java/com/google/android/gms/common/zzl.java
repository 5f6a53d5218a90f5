/*
 * Groups the two zzi instances zzm.zzc and zzm.zzd into one array.
 */
package com.google.android.gms.common;

public final class zzl {
    public static final zzi[] zza = {zzm.zzc, zzm
            .zzd};
}
