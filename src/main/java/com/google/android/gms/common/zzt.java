/*
 * Rebuilds a zzs from a parcel of headed fields, read in any order until the end position from
 * validateObjectHeader. Field 1 is a String, 2 an IBinder passed through unchanged, and 3 and 4
 * are booleans. Unknown field ids are skipped, and newArray sizes arrays of zzs.
 */
package com.google.android.gms.common;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzt implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = R$string.validateObjectHeader(parcel);
        String name = null;
        IBinder iBinder = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id, so 262148 selects
            // case 4.
            switch ((char) readHeader) {
                case 1:
                    name = R$string.createString(parcel, readHeader);
                    break;
                case 2:
                    iBinder = R$string.readIBinder(parcel, readHeader);
                    break;
                case 3:
                    firstFlag = R$string.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    secondFlag = R$string.readBoolean(parcel, readHeader);
                    break;
                default:
                    R$string.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        R$string.ensureAtEnd(parcel, validateObjectHeader);
        return new zzs(name, iBinder, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzs[i];
    }
}
