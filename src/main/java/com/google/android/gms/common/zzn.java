/*
 * Carries a package name, three boolean flags and a Context across a parcel. The Context travels
 * as a binder: the constructor unwraps it from an IObjectWrapper, and writeToParcel wraps it in a
 * new ObjectWrapper. writeToParcel emits fields 1 to 5 with the ids zzo reads back, so changing an
 * id here needs the same change there.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class zzn extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzn> CREATOR = new
            zzo();

    public final String zza;
    public final boolean zzb;
    public final boolean zzc;
    public final Context zzd;
    public final boolean zze;

    public zzn(String packageName, boolean directAllowed, boolean backgroundAllowed, IBinder iBinder,
               boolean debugAllowed) {
        this.zza = packageName;
        this.zzb = directAllowed;
        this.zzc = backgroundAllowed;
        this.zzd = (Context) ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(iBinder));
        this.zze = debugAllowed;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = R$string.zzb(parcel, 20293);
        R$string.writeString(parcel, 1, this.zza, false);
        // Booleans are written as a header (size 4 in the high bits, field id in the low bits) and 0 or 1.
        parcel.writeInt(262146);
        parcel.writeInt(this.zzb ? 1 : 0);
        parcel.writeInt(262147);
        parcel.writeInt(this.zzc ? 1 : 0);
        R$string.writeIBinder(parcel, 4, new ObjectWrapper<>(this.zzd), false);
        parcel.writeInt(262149);
        parcel.writeInt(this.zze ? 1 : 0);
        R$string.zzc(parcel, beginObjectHeader);
    }
}
