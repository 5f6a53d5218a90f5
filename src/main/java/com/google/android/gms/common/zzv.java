/*
 * A failed zzw whose message the callable computes on every zza() call, with any exception
 * rethrown wrapped in a RuntimeException.
 */
package com.google.android.gms.common;

import java.util.concurrent.Callable;

public final class zzv extends zzw {

    public final Callable<String> zzd;

    public zzv(Callable callable) {
        super(false, null, null);
        this.zzd = callable;
    }

    @Override
    public final String zza() {
        try {
            return this.zzd.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
