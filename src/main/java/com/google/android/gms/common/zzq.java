/*
 * A parcelable result with a success flag, an optional message and a status code, written as
 * fields 1 to 3 for zzr to read back.
 */
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import javax.annotation.Nullable;

public final class zzq extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzq> CREATOR = new zzr();

    public final boolean zza;
    @Nullable
    public final String zzb;
    public final int zzc;

    public zzq(boolean success, String message, int statusCode) {
        this.zza = success;
        this.zzb = message;
        // The stored code is zza1's result for statusCode minus one, and writeToParcel sends this
        // stored value.
        this.zzc = R$string.zza1(statusCode) - 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = R$string.zzb(parcel, 20293);
        // Header for a 4-byte field 1, then the boolean as 0 or 1.
        parcel.writeInt(262145);
        parcel.writeInt(this.zza ? 1 : 0);
        R$string.writeString(parcel, 2, this.zzb, false);
        // Header for a 4-byte field 3, then the int value.
        parcel.writeInt(262147);
        parcel.writeInt(this.zzc);
        R$string.zzc(parcel, beginObjectHeader);
    }
}
