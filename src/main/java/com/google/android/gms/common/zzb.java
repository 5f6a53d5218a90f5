/*
 * Rebuilds a ConnectionResult from a parcel laid out as headed fields. It reads headers until the
 * end position returned by validateObjectHeader, dispatches each one on its field id, then passes
 * the collected values to the constructor. Fields 1 and 2 are ints, 3 is a PendingIntent read with
 * its CREATOR, and 4 is a String.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzb implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = R$string.validateObjectHeader(parcel);
        int secondCode = 0;
        PendingIntent pi = null;
        String err = null;
        int firstCode = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header, which hold the field id, so a
            // header of 262147 selects case 3.
            switch ((char) readHeader) {
                case 1:
                    firstCode = R$string.readInt(parcel, readHeader);
                    break;
                case 2:
                    secondCode = R$string.readInt(parcel, readHeader);
                    break;
                case 3:
                    pi = R$string.createParcelable(parcel, readHeader, PendingIntent.CREATOR);
                    break;
                case 4:
                    err = R$string.createString(parcel, readHeader);
                    break;
                default:
                    R$string.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        R$string.ensureAtEnd(parcel, validateObjectHeader);
        return new ConnectionResult(firstCode, secondCode, pi, err);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResult[size];
    }
}
