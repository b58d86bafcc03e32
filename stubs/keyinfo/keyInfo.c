/* Stand-in for the missing native library "keyInfo" (libkeyInfo.so), whose key is hidden.
 * JWTUtils.getKeyInfo(Context) returns a Base64 PKCS#8 RSA private key; this one asks the Java
 * helper keyinfo.KeyMaker (stubs/sdk) for a key generated afresh in each run. Built by tools/aapt.sh. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_almefen_ex_flying_util_JWTUtils_getKeyInfo(JNIEnv *env, jobject thiz, jobject context)
{
    jclass maker = (*env)->FindClass(env, "keyinfo/KeyMaker");
    if (maker == NULL) {
        return NULL;
    }
    jmethodID getKeyInfo = (*env)->GetStaticMethodID(env, maker, "getKeyInfo", "()Ljava/lang/String;");
    if (getKeyInfo == NULL) {
        return NULL;
    }
    return (jstring) (*env)->CallStaticObjectMethod(env, maker, getKeyInfo);
}
