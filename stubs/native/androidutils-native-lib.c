/*
 * Stand-in for the app's native library "androidutils-native-lib" (not in the tree).
 * It reports this environment where the Java code shows what is asked, finds nothing in the
 * probes whose meaning the code does not show, and holds no secret and no hidden string.
 */
#include <jni.h>

static jobject call_object(JNIEnv *env, jobject target, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    return (*env)->CallObjectMethod(env, target, id);
}

JNIEXPORT jint JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_a9gtewFromJNI(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_lfrew23FromJNI(JNIEnv *env, jclass cls) {
    return 0;
}

/* The installer package name of the app, or null. */
JNIEXPORT jstring JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_j74fijFromJNI(JNIEnv *env, jclass cls,
                                                                       jobject context) {
    jobject pm = call_object(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jobject pkg = call_object(env, context, "getPackageName", "()Ljava/lang/String;");
    jclass pmClass = (*env)->GetObjectClass(env, pm);
    jmethodID id = (*env)->GetMethodID(env, pmClass, "getInstallerPackageName",
                                       "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, pm, id, pkg);
}

/* The threshold the splash compares with: nothing found. */
JNIEXPORT jfloat JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_b874rdFromJNI(JNIEnv *env, jclass cls,
                                                                       jobject context, jstring app) {
    return 4.2f;
}

/* The app's ApplicationInfo.flags. */
JNIEXPORT jint JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_hty7reFromJNI(JNIEnv *env, jclass cls,
                                                                       jobject context) {
    jobject info = call_object(env, context, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
    jclass infoClass = (*env)->GetObjectClass(env, info);
    return (*env)->GetIntField(env, info, (*env)->GetFieldID(env, infoClass, "flags", "I"));
}

JNIEXPORT jbyteArray JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_bytesFromJNI(JNIEnv *env, jclass cls) {
    return NULL;
}

/* The bytes of the package's first signature, as the package manager gives them; empty when none. */
JNIEXPORT jbyteArray JNICALL
Java_it_Bratatix_androidutilsx_jni_AndroidUtilsNativeLib_bytes2FromJNI(JNIEnv *env, jclass cls,
                                                                       jobject context) {
    jobject pm = call_object(env, context, "getPackageManager", "()Landroid/content/pm/PackageManager;");
    jobject pkg = call_object(env, context, "getPackageName", "()Ljava/lang/String;");
    jclass pmClass = (*env)->GetObjectClass(env, pm);
    jmethodID getInfo = (*env)->GetMethodID(env, pmClass, "getPackageInfo",
                                            "(Ljava/lang/String;I)Landroid/content/pm/PackageInfo;");
    jobject info = (*env)->CallObjectMethod(env, pm, getInfo, pkg, 64 /* GET_SIGNATURES */);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return (*env)->NewByteArray(env, 0);
    }
    jclass infoClass = (*env)->GetObjectClass(env, info);
    jobjectArray signatures = (jobjectArray) (*env)->GetObjectField(env, info,
            (*env)->GetFieldID(env, infoClass, "signatures", "[Landroid/content/pm/Signature;"));
    if (signatures == NULL || (*env)->GetArrayLength(env, signatures) == 0)
        return (*env)->NewByteArray(env, 0);
    jobject first = (*env)->GetObjectArrayElement(env, signatures, 0);
    return (jbyteArray) call_object(env, first, "toByteArray", "()[B");
}

/* Decodes nothing. */
JNIEXPORT jstring JNICALL
Java_it_Bratatix_androidutilsx_jni_StringNativeLib_str847597FromJNI(JNIEnv *env, jclass cls, jstring key) {
    return NULL;
}
