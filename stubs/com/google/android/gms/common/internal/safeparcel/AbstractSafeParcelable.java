// Stand-in for Play services' AbstractSafeParcelable, the base of zzn and zzq: a Parcelable with
// no special contents.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
