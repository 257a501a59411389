/*
 * Stand-in for the game engine, the native library "AndroidGame" behind GameLib. The engine
 * itself is not rebuilt: each native that the Java code calls logs its name and arguments
 * through android.util.Log (tag "AndroidGame") and returns a plain value.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

#define FN(name) Java_com_android_Game11Bits_GameLib_##name

static void logLine(JNIEnv *env, const char *format, ...)
{
    char line[512];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof(line), format, args);
    va_end(args);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID w = (*env)->GetStaticMethodID(env, log, "w", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "AndroidGame");
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, log, w, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* A Java string as UTF-8 in buffer, "null" for null. */
static const char *str(JNIEnv *env, jstring s, char *buffer, size_t size)
{
    if (s == NULL)
        return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buffer;
}

JNIEXPORT void JNICALL FN(addItemToInAppValidationQueue)(JNIEnv *env, jclass c, jstring itemId, jstring signedData, jboolean consumable)
{
    char a[128], b[256];
    logLine(env, "addItemToInAppValidationQueue %s %s %d", str(env, itemId, a, sizeof(a)), str(env, signedData, b, sizeof(b)), consumable);
}

JNIEXPORT jboolean JNICALL FN(isFinalBuild)(JNIEnv *env, jclass c)
{
    logLine(env, "isFinalBuild");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jclass c, jstring sourcePath, jstring outPath, jstring language, jint obbIndex, jint obbSource, jint obbSize)
{
    char a[256], b[256], d[32];
    logLine(env, "init %s %s %s %d %d %d", str(env, sourcePath, a, sizeof(a)), str(env, outPath, b, sizeof(b)),
            str(env, language, d, sizeof(d)), obbIndex, obbSource, obbSize);
}

JNIEXPORT void JNICALL FN(initAnalytics)(JNIEnv *env, jclass c)
{
    logLine(env, "initAnalytics");
}

JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jclass c, jboolean rendering)
{
    logLine(env, "pause %d", rendering);
}

JNIEXPORT void JNICALL FN(resume)(JNIEnv *env, jclass c)
{
    logLine(env, "resume");
}

JNIEXPORT void JNICALL FN(initNativeInterface)(JNIEnv *env, jclass c)
{
    logLine(env, "initNativeInterface");
}

JNIEXPORT jboolean JNICALL FN(initOBBFile)(JNIEnv *env, jclass c, jstring obbPath, jint version)
{
    char a[256];
    const char *path = str(env, obbPath, a, sizeof(a));
    FILE *file = obbPath == NULL ? NULL : fopen(path, "rb");
    logLine(env, "initOBBFile %s %d", path, version);
    if (file == NULL)
        return JNI_FALSE;
    fclose(file);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL FN(touchDown)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
    logLine(env, "touchDown %d %.1f %.1f", id, x, y);
}

JNIEXPORT void JNICALL FN(touchMove)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
    logLine(env, "touchMove %d %.1f %.1f", id, x, y);
}

JNIEXPORT void JNICALL FN(touchUp)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
    logLine(env, "touchUp %d %.1f %.1f", id, x, y);
}

JNIEXPORT void JNICALL FN(changeScreenResolution)(JNIEnv *env, jclass c, jint width, jint height)
{
    logLine(env, "changeScreenResolution %d %d", width, height);
}

JNIEXPORT jboolean JNICALL FN(onBackPressed)(JNIEnv *env, jclass c)
{
    logLine(env, "onBackPressed");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(keyEvent)(JNIEnv *env, jclass c, jint keyCode, jboolean pressed)
{
    logLine(env, "keyEvent %d %d", keyCode, pressed);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL FN(joystickEvent)(JNIEnv *env, jclass c, jfloat horizontal, jfloat vertical, jfloat rotationH, jfloat rotationV,
                                         jfloat slider, jfloat leftTrigger, jfloat rightTrigger, jfloat shooter)
{
    logLine(env, "joystickEvent %.2f %.2f %.2f %.2f %.2f %.2f %.2f %.2f", horizontal, vertical, rotationH, rotationV,
            slider, leftTrigger, rightTrigger, shooter);
}

JNIEXPORT void JNICALL FN(injectDeviceRotation)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z, jfloat w)
{
    logLine(env, "injectDeviceRotation %.2f %.2f %.2f %.2f", x, y, z, w);
}

JNIEXPORT void JNICALL FN(setAspectRatio)(JNIEnv *env, jclass c, jfloat ratio)
{
    logLine(env, "setAspectRatio %.2f", ratio);
}

JNIEXPORT void JNICALL FN(setDisplaySizeInInches)(JNIEnv *env, jclass c, jfloat size)
{
    logLine(env, "setDisplaySizeInInches %.1f", size);
}

JNIEXPORT void JNICALL FN(onReadCompleted)(JNIEnv *env, jclass c, jbyteArray data)
{
    if (data == NULL) {
        logLine(env, "onReadCompleted null");
        return;
    }
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    logLine(env, "onReadCompleted %d %.*s", length, length > 200 ? 200 : length, (const char *)bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

JNIEXPORT jbyteArray JNICALL FN(resolveCloudConflict)(JNIEnv *env, jclass c, jbyteArray snapShotOnCloud, jbyteArray snapShotOnDevice)
{
    logLine(env, "resolveCloudConflict %d %d",
            snapShotOnCloud == NULL ? -1 : (*env)->GetArrayLength(env, snapShotOnCloud),
            snapShotOnDevice == NULL ? -1 : (*env)->GetArrayLength(env, snapShotOnDevice));
    return snapShotOnDevice;
}

JNIEXPORT void JNICALL FN(onReadFailed)(JNIEnv *env, jclass c)
{
    logLine(env, "onReadFailed");
}

JNIEXPORT void JNICALL FN(onGoogleServicesSignedOut)(JNIEnv *env, jclass c)
{
    logLine(env, "onGoogleServicesSignedOut");
}

JNIEXPORT void JNICALL FN(onGoogleServicesSignedIn)(JNIEnv *env, jclass c, jboolean signIn)
{
    logLine(env, "onGoogleServicesSignedIn %d", signIn);
}
