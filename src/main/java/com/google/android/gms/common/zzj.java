package com.google.android.gms.common;

import java.util.Arrays;

public final class zzj extends zzi {
    public final byte[] zza;

    public zzj(byte[] bytes) {
        // The parent only receives the first 25 bytes.
        super(Arrays.copyOfRange(bytes, 0, 25));
        // Keeps the full array, which zzc() returns.
        this.zza = bytes;
    }

    @Override
    public final byte[] zzc() {
        return this.zza;
    }
}
