/*
 * Rebuilds a Feature from a headed-field parcel, where field 1 is the name, 2 an int and 3 a long.
 * Fields are read in any order until the end position from validateObjectHeader, and unknown ids
 * are skipped.
 */
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzc implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = R$string.validateObjectHeader(parcel);
        String name = null;
        int i = 0;
        // Starts at -1 rather than 0, so a parcel without field 3 yields a Feature whose long is
        // -1.
        long longValue = -1;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch ((char) readHeader) {
                case 1:
                    name = R$string.createString(parcel, readHeader);
                    break;
                case 2:
                    i = R$string.readInt(parcel, readHeader);
                    break;
                case 3:
                    longValue = R$string.readLong(parcel, readHeader);
                    break;
                default:
                    R$string.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        R$string.ensureAtEnd(parcel, validateObjectHeader);
        return new Feature(name, i, longValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
