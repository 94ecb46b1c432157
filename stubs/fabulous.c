/*
 * Stand-in for the game's native engine library (libfabulous.so), which is not part of this
 * project. It defines only the JNI functions that the Java side declares and does nothing more.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeOnCreate(JNIEnv *env, jclass clazz, jobject assetManager)
{
}

/* Declines every key, so GF2BaseActivity's own key handling runs. */
JNIEXPORT jboolean JNICALL Java_com_bradero_lib_GF2BaseActivity_nativeDispatchKeyEvent(JNIEnv *env, jclass clazz, jint action, jint keyCode)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_bradero_lib_GF2Accelerometer_nativeOnSensorChanged(JNIEnv *env, jclass clazz, jfloat x, jfloat y, jfloat z)
{
}
