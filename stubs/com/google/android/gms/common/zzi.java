// Stand-in for Play services' certificate holder, the base of zzj and zzk: the certificate's
// bytes come from zzc().
package com.google.android.gms.common;

public abstract class zzi {
    public zzi(byte[] bytes) {
    }

    public abstract byte[] zzc();
}
