// Stand-in for Play services' ObjectWrapper, as zzn sends and reads a Context: a local binder that
// holds one object and gives it back.
package com.google.android.gms.dynamic;

import android.os.Binder;

public final class ObjectWrapper<T> extends Binder implements IObjectWrapper {
    private final T wrapped;

    public ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper<?>) wrapper).wrapped : null;
    }
}
