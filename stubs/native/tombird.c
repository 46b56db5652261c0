/*
 * Stand-in for the native game library libtombird, which can't be had here: each native that
 * cn.velrorex.kom.Tombird declares prints its name and what it got on Java's System.out.
 */
#include <jni.h>
#include <stdio.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_cn_velrorex_kom_Tombird_##name

static void say(JNIEnv *env, const char *text)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jfieldID field = (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, sys, field);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out),
			"println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, text));
}

static void sayText(JNIEnv *env, const char *name, jstring text, const char *more)
{
	char line[512];
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(line, sizeof line, "native %s(%s%s)", name, chars ? chars : "null", more);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
	say(env, line);
}

static void sayFlag(JNIEnv *env, const char *name, jboolean flag)
{
	char line[128];
	snprintf(line, sizeof line, "native %s(%s)", name, flag ? "true" : "false");
	say(env, line);
}

NATIVE(LogoutSucc)(JNIEnv *env, jclass cls) { say(env, "native LogoutSucc()"); }
NATIVE(GameAskQuit)(JNIEnv *env, jclass cls) { say(env, "native GameAskQuit()"); }
NATIVE(GameDoContinue)(JNIEnv *env, jclass cls) { say(env, "native GameDoContinue()"); }
NATIVE(GameDoQuit)(JNIEnv *env, jclass cls) { say(env, "native GameDoQuit()"); }
NATIVE(GameAudioMute)(JNIEnv *env, jclass cls, jboolean mute) { sayFlag(env, "GameAudioMute", mute); }
NATIVE(VedioPlaying)(JNIEnv *env, jclass cls, jboolean playing) { sayFlag(env, "VedioPlaying", playing); }
NATIVE(SetChannelID)(JNIEnv *env, jclass cls, jstring channel) { sayText(env, "SetChannelID", channel, ""); }
NATIVE(ShowJavaText)(JNIEnv *env, jclass cls, jstring text) { sayText(env, "ShowJavaText", text, ""); }

NATIVE(DoPayCallBack)(JNIEnv *env, jclass cls, jstring orderId, jint num)
{
	char more[32];
	snprintf(more, sizeof more, ", %d", (int) num);
	sayText(env, "DoPayCallBack", orderId, more);
}
