// Stand-in for Play services' certificate set and check, as zzd and zzl call them: no certificate of
// the platform's is known here, so both holders have no bytes and every check answers not allowed.
package com.google.android.gms.common;

public final class zzm {
    public static final zzi zzc = new zzj(new byte[0]);
    public static final zzi zzd = new zzj(new byte[0]);

    private zzm() {
    }

    public static zzw zzg(String packageName, zzi certificate, boolean debugAllowed, boolean secondFlag) {
        return zzw.zzd("no platform certificate is known here");
    }
}
