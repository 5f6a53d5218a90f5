// Stand-in for Play services' certificate query (package name, certificate binder, two flags), as
// its creator zzt rebuilds it.
package com.google.android.gms.common;

import android.os.IBinder;

public final class zzs {
    public final String zza;
    public final IBinder zzb;
    public final boolean zzc;
    public final boolean zzd;

    public zzs(String packageName, IBinder certificate, boolean firstFlag, boolean secondFlag) {
        this.zza = packageName;
        this.zzb = certificate;
        this.zzc = firstFlag;
        this.zzd = secondFlag;
    }
}
