/*
 * Single static native method, backed by the library the static block loads.
 */
package it.Bratatix.androidutilsx.jni;

public class StringNativeLib {
    static {
        System.loadLibrary("androidutils-native-lib");
    }

    public static native String str847597FromJNI(String chiaveStringa);
}
