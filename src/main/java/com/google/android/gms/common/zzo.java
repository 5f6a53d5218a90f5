/*
 * Reads a zzn back from a parcel by looping over headers up to the end position from
 * validateObjectHeader. It fills the local for each known field id and skips unknown ids. After
 * the end check it calls the zzn constructor, which turns the raw IBinder from field 4 into a
 * Context.
 */
package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzo implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = R$string.validateObjectHeader(parcel);
        String packageName = null;
        IBinder iBinder = null;
        // Flags absent from the parcel stay false, and a missing package name or binder stays
        // null.
        boolean directAllowed = false;
        boolean backgroundAllowed = false;
        boolean debugAllowed = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The char cast keeps only the low 16 bits of the header, the field id, so 262149
            // selects case 5.
            switch ((char) readHeader) {
                case 1:
                    packageName = R$string.createString(parcel, readHeader);
                    break;
                case 2:
                    directAllowed = R$string.readBoolean(parcel, readHeader);
                    break;
                case 3:
                    backgroundAllowed = R$string.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    iBinder = R$string.readIBinder(parcel, readHeader);
                    break;
                case 5:
                    debugAllowed = R$string.readBoolean(parcel, readHeader);
                    break;
                default:
                    R$string.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        R$string.ensureAtEnd(parcel, validateObjectHeader);
        return new zzn(packageName, directAllowed, backgroundAllowed, iBinder, debugAllowed);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzn[size];
    }
}
