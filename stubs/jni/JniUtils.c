/*
 * Stand-in for the native library JniUtils behind NdkUtils. On the glasses it drives the GPU through
 * an EGL context shared with Unity and shares the frame buffer with Unity's native side; neither can
 * be had here. The buffer is kept as a global reference until it is released, and the GL calls do
 * nothing, so a texture read back gives a blank frame.
 */
#include <jni.h>

static jbyteArray downBuff;
static jint downBuffSize;

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_initRTCDownBuff(
        JNIEnv *env, jobject self, jbyteArray buff, jint size) {
    if (downBuff != NULL) {
        (*env)->DeleteGlobalRef(env, downBuff);
    }
    downBuff = (*env)->NewGlobalRef(env, buff);
    downBuffSize = size;
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_releaseRTCDwonBuff(JNIEnv *env, jobject self) {
    if (downBuff != NULL) {
        (*env)->DeleteGlobalRef(env, downBuff);
        downBuff = NULL;
        downBuffSize = 0;
    }
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_initGLCurrent(
        JNIEnv *env, jobject self, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_makeGLCurrent(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_drawGLCurrent(
        JNIEnv *env, jobject self, jint textureid) {
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_swapGLCurrent(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_doneGLCurrent(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_lenovo_arsdk_lotuslibs_utils_NdkUtils_releaseGLCurrent(JNIEnv *env, jobject self) {
}
