/* Replaces libChatServer.so, the native side of com.veldelin.jni.WebchatClient (live-course room chat):
 * joins a room of the chat stand-in (stubs/server) and hands what the room says to onReceiveMsg. */
#include "common.h"

static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n);
static chat_t chat = {.fd = -1, .lock = PTHREAD_MUTEX_INITIALIZER, .state = {0, 2, 3}, .on_frame = on_frame};

/* "msg <type>": a line type|role|name|content from the room */
static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n)
{
    int type;
    if (sscanf(head, "msg %d", &type) == 1)
        (*e)->CallVoidMethod(e, o, chat.msg, type, jstr(e, body, n));
}

/* LiveCourseDetailActivity passes the room id as orgId and the user id as courseId. */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_WebchatClient_open(JNIEnv *e, jobject o, jstring url, jint port,
        jlong orgId, jlong courseId, jstring userName, jlong userType, jstring receiveDataMethod, jstring netStateMethod)
{
    char head[64], *host = utf8(e, url, NULL), *name = utf8(e, userName, NULL);
    int r;
    snprintf(head, sizeof head, "live %lld %lld", (long long)orgId, (long long)courseId);
    r = chat_open(&chat, e, o, receiveDataMethod, "(ILjava/lang/String;)V", netStateMethod, host, port, head, name);
    free(host);
    free(name);
    return r;
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_WebchatClient_close(JNIEnv *e, jobject o)
{
    return chat_close(&chat, e);
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_WebchatClient_send(JNIEnv *e, jobject o, jstring message)
{
    int n, r;
    char *s = utf8(e, message, &n);
    r = chat_send(&chat, "say", s, n);
    free(s);
    return r;
}
