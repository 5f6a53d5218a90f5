// Stand-in for Play services' IObjectWrapper, as zzn reads it from a binder: only local wrappers
// (ObjectWrapper) are known here, any other binder gives null.
package com.google.android.gms.dynamic;

import android.os.IBinder;

public interface IObjectWrapper {
    final class Stub {
        private Stub() {
        }

        public static IObjectWrapper asInterface(IBinder binder) {
            return binder instanceof IObjectWrapper ? (IObjectWrapper) binder : null;
        }
    }
}
