/*
 * Stand-in for the app's native library "f-native-lib" (not in the tree): it supplies no
 * secret, so the splash's signature comparison never matches.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_it_Bratatix_egalfilemanager_activity_ActivitySplash_gnn1FromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_it_Bratatix_egalfilemanager_activity_ActivitySplash_gnn2FromJNI(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
