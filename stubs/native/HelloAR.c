/*
 * Stand-in for the app's own native AR library (libHelloAR, which drives the EasyAR engine and
 * renders over the camera): the JNI functions com.fennotix.arbook.activity.ar.MainActivity declares,
 * built by gcc for the JVM that runs the tests. There is no camera, engine or renderer behind them:
 * init accepts the book folder, the GL and lifecycle calls draw and hold nothing, and as no page is
 * ever recognised there is never an active target or a video (nativeisactive, nativehasvideo and
 * nativeIsLeave answer false), so nothing calls MainActivity.playVideo back.
 */
#include <jni.h>

#define AR(name) Java_com_fennotix_arbook_activity_ar_MainActivity_##name

JNIEXPORT jboolean JNICALL AR(nativeInit)(JNIEnv *env, jobject self, jstring sdpath, jstring path) {
	return JNI_TRUE;
}

JNIEXPORT void JNICALL AR(nativeDestory)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL AR(nativeInitGL)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL AR(nativeResizeGL)(JNIEnv *env, jclass cls, jint w, jint h) {
}

JNIEXPORT void JNICALL AR(nativeRender)(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL AR(nativeLock)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL AR(nativeStop)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL AR(nativeStopzz)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL AR(nativeVideoContinue)(JNIEnv *env, jobject self, jboolean isContinue) {
}

JNIEXPORT jboolean JNICALL AR(nativehasvideo)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL AR(nativeIsLeave)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL AR(nativeisactive)(JNIEnv *env, jobject self) {
	return JNI_FALSE;
}

JNIEXPORT void JNICALL AR(nativeall)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL AR(nativeRotationChange)(JNIEnv *env, jobject self, jboolean portrait) {
}
