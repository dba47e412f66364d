/* Stand-in for the game engine libgame.so: exports every native method the Java code declares and
 * does no engine work. Each call is printed on stdout ("clientCallback <name> <data>" for
 * SinaWyxClient.clientCallback) and appended as a line to the system property "game.calls", so a run
 * or a test can see what reached the engine. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void trace(JNIEnv *env, const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	pthread_mutex_lock(&lock);
	printf("%s\n", line);
	fflush(stdout);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring key = (*env)->NewStringUTF(env, "game.calls");
	jstring old = (*env)->CallStaticObjectMethod(env, sys, get, key, (*env)->NewStringUTF(env, ""));
	const char *o = (*env)->GetStringUTFChars(env, old, NULL);
	char *all = malloc(strlen(o) + strlen(line) + 2);
	sprintf(all, "%s%s\n", o, line);
	(*env)->ReleaseStringUTFChars(env, old, o);
	(*env)->CallStaticObjectMethod(env, sys, set, key, (*env)->NewStringUTF(env, all));
	free(all);
	(*env)->DeleteLocalRef(env, sys);
	pthread_mutex_unlock(&lock);
}

/* Traces a call with one string argument (null shows as "null"). */
static void trace_str(JNIEnv *env, const char *what, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
	trace(env, "%s %s", what, c);
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

/* com.zeus.FS.FSActivity */
JNIEXPORT void JNICALL Java_com_zeus_FS_FSActivity_startAnimation(JNIEnv *env, jobject self) { trace(env, "FSActivity.startAnimation"); }
JNIEXPORT void JNICALL Java_com_zeus_FS_FSActivity_stopAnimation(JNIEnv *env, jobject self) { trace(env, "FSActivity.stopAnimation"); }

/* com.zeus.FS.SinaWyxClient */
JNIEXPORT void JNICALL Java_com_zeus_FS_SinaWyxClient_init(JNIEnv *env, jclass c) { trace(env, "SinaWyxClient.init"); }
JNIEXPORT void JNICALL Java_com_zeus_FS_SinaWyxClient_triggerTest(JNIEnv *env, jclass c) { trace(env, "SinaWyxClient.triggerTest"); }

JNIEXPORT void JNICALL Java_com_zeus_FS_SinaWyxClient_clientCallback(JNIEnv *env, jclass c, jstring name, jstring data)
{
	const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : "null";
	const char *d = data ? (*env)->GetStringUTFChars(env, data, NULL) : "null";
	trace(env, "clientCallback %s %s", n, d);
	if (name)
		(*env)->ReleaseStringUTFChars(env, name, n);
	if (data)
		(*env)->ReleaseStringUTFChars(env, data, d);
}

/* The engine keeps no user or server of its own: these answer empty. */
JNIEXPORT jstring JNICALL Java_com_zeus_FS_SinaWyxClient_getUserId(JNIEnv *env, jclass c)
{
	trace(env, "SinaWyxClient.getUserId");
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_zeus_FS_SinaWyxClient_getServerURL(JNIEnv *env, jclass c)
{
	trace(env, "SinaWyxClient.getServerURL");
	return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_zeus_FS_SinaWyxClient_confirmPaymentSuccess(JNIEnv *env, jclass c, jstring id)
{
	trace_str(env, "SinaWyxClient.confirmPaymentSuccess", id);
	return (*env)->NewStringUTF(env, "");
}

/* com.android.base.jni.* */
JNIEXPORT void JNICALL Java_com_android_base_jni_file_JniFile_initJni(JNIEnv *env, jclass c) { trace(env, "JniFile.initJni"); }
JNIEXPORT void JNICALL Java_com_android_base_jni_sound_JniSound_initJni(JNIEnv *env, jclass c) { trace(env, "JniSound.initJni"); }
JNIEXPORT void JNICALL Java_com_android_base_jni_input_JniInput_initJni(JNIEnv *env, jclass c) { trace(env, "JniInput.initJni"); }

JNIEXPORT void JNICALL Java_com_android_base_jni_input_JniInput_onEvent(JNIEnv *env, jclass c, jint id, jint event, jstring text)
{
	char what[64];
	snprintf(what, sizeof what, "JniInput.onEvent %d %d", (int) id, (int) event);
	trace_str(env, what, text);
}

/* com.android.base.tools.ActivityDelegate */
JNIEXPORT void JNICALL Java_com_android_base_tools_ActivityDelegate_nativePause(JNIEnv *env, jclass c) { trace(env, "ActivityDelegate.nativePause"); }
JNIEXPORT void JNICALL Java_com_android_base_tools_ActivityDelegate_nativeResume(JNIEnv *env, jclass c) { trace(env, "ActivityDelegate.nativeResume"); }
JNIEXPORT void JNICALL Java_com_android_base_tools_ActivityDelegate_nativeBackPressed(JNIEnv *env, jclass c) { trace(env, "ActivityDelegate.nativeBackPressed"); }
JNIEXPORT void JNICALL Java_com_android_base_tools_ActivityDelegate_nativeDestroy(JNIEnv *env, jclass c) { trace(env, "ActivityDelegate.nativeDestroy"); }

JNIEXPORT void JNICALL Java_com_android_base_tools_ActivityDelegate_nativeFocusChanged(JNIEnv *env, jclass c, jboolean hasFocus)
{
	trace(env, "ActivityDelegate.nativeFocusChanged %d", (int) hasFocus);
}

/* com.android.base.tools.GLSurfaceViewDelegate */
JNIEXPORT void JNICALL Java_com_android_base_tools_GLSurfaceViewDelegate_nativeInit(JNIEnv *env, jclass c) { trace(env, "GLSurfaceViewDelegate.nativeInit"); }
JNIEXPORT void JNICALL Java_com_android_base_tools_GLSurfaceViewDelegate_nativeRender(JNIEnv *env, jclass c) { trace(env, "GLSurfaceViewDelegate.nativeRender"); }

JNIEXPORT void JNICALL Java_com_android_base_tools_GLSurfaceViewDelegate_nativeResize(JNIEnv *env, jclass c, jint w, jint h)
{
	trace(env, "GLSurfaceViewDelegate.nativeResize %d %d", (int) w, (int) h);
}

/* Prints the action, the index of the pointer it concerns, and each pointer as id:x,y. */
JNIEXPORT void JNICALL Java_com_android_base_tools_GLSurfaceViewDelegate_nativeTouch(JNIEnv *env, jclass c, jint action, jint index, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	char line[512];
	int n = snprintf(line, sizeof line, "GLSurfaceViewDelegate.nativeTouch %d %d", (int) action, (int) index);
	jsize count = (*env)->GetArrayLength(env, ids);
	jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	for (jsize i = 0; i < count && n < (int) sizeof line; i++)
		n += snprintf(line + n, sizeof line - n, " %d:%.0f,%.0f", (int) id[i], x[i], y[i]);
	(*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	trace(env, "%s", line);
}
