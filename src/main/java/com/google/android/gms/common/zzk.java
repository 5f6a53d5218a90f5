package com.google.android.gms.common;

import java.lang.ref.WeakReference;

/**
 * Supplies bytes built by the subclass's zzb() and caches them behind a weak reference. The
 * garbage collector may clear that reference, and zzc() then rebuilds the bytes under the object's
 * lock on the next call.
 */
public abstract class zzk extends zzi {
    public static final WeakReference<byte[]> zzb = new WeakReference<>(null);
    public WeakReference<byte[]> zza = zzb;

    public zzk(byte[] bytes) {
        super(bytes);
    }

    public abstract byte[] zzb();

    @Override
    public final byte[] zzc() {
        byte[] bytes;
        synchronized (this) {
            bytes = this.zza.get();
            if (bytes == null) {
                bytes = zzb();
                this.zza = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }
}
