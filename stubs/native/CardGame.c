/*
 * Stand-in for the native game, libCardGame: no game runs. Each native method that the Java side
 * calls logs the call through android.util.Log (tag "CardGame"), so runs and tests can see it.
 */
#include <jni.h>

static void logCall(JNIEnv *env, const char *message, jstring detail)
{
	jclass logClass = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, logClass, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring text = (*env)->NewStringUTF(env, message);
	if (detail != NULL) {
		jclass stringClass = (*env)->FindClass(env, "java/lang/String");
		jmethodID concat = (*env)->GetMethodID(env, stringClass, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
		text = (jstring)(*env)->CallObjectMethod(env, text, concat, detail);
	}
	(*env)->CallStaticIntMethod(env, logClass, d, (*env)->NewStringUTF(env, "CardGame"), text);
}

JNIEXPORT void JNICALL Java_tw_com_garnonia_aevo1st_Environment_nativeFacebookLogin(JNIEnv *env, jclass clazz, jstring userId)
{
	logCall(env, "nativeFacebookLogin: ", userId);
}

JNIEXPORT void JNICALL Java_tw_com_garnonia_aevo1st_Environment_nativeLineShare(JNIEnv *env, jclass clazz)
{
	logCall(env, "nativeLineShare", NULL);
}

JNIEXPORT void JNICALL Java_tw_com_garnonia_aevo1st_UserAgreeMentView_nativeUserAgreeMentResult(JNIEnv *env, jclass clazz)
{
	logCall(env, "nativeUserAgreeMentResult", NULL);
}
