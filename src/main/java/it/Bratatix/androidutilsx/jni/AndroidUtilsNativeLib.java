/*
 * Static native methods bound to androidutils-native-lib, which the static block loads when the
 * class initializes; if loading fails, initialization fails and none of the methods can be called.
 */
package it.Bratatix.androidutilsx.jni;

import android.content.Context;

public final class AndroidUtilsNativeLib {
    static {
        System.loadLibrary("androidutils-native-lib");
    }

    public static native int a9gtewFromJNI();
    public static native int lfrew23FromJNI();
    public static native String j74fijFromJNI(Context context);
    public static native float b874rdFromJNI(Context context, String app);
    public static native int hty7reFromJNI(Context context);
    public static native byte[] bytesFromJNI();
    public static native byte[] bytes2FromJNI(Context context);
}
