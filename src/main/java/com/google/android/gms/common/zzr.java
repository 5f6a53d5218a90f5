/*
 * Rebuilds a zzq from a parcel by reading headed fields until the end position from
 * validateObjectHeader. Field 1 is the success flag, 2 the message and 3 the status code, and
 * unknown ids are skipped.
 */
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzr implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = R$string.validateObjectHeader(parcel);
        // Missing fields leave false, null and 0, which then go through the zzq constructor, so
        // its status conversion also applies to the value read here.
        boolean success = false;
        String message = null;
        int statusCode = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch ((char) readHeader) {
                case 1:
                    success = R$string.readBoolean(parcel, readHeader);
                    break;
                case 2:
                    message = R$string.createString(parcel, readHeader);
                    break;
                case 3:
                    statusCode = R$string.readInt(parcel, readHeader);
                    break;
                default:
                    R$string.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        R$string.ensureAtEnd(parcel, validateObjectHeader);
        return new zzq(success, message, statusCode);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzq[i];
    }
}
