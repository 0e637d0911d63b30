/* Replaces libCustomService.so, the native side of com.veldelin.jni.CustomServiceChatClient (customer-service
 * chat): signs in to the chat stand-in (stubs/server) and carries the conversation's JSON messages both ways. */
#include "common.h"

static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n);
static chat_t chat = {.fd = -1, .lock = PTHREAD_MUTEX_INITIALIZER, .state = {0, 2, 3}, .on_frame = on_frame};

/* "msg <fromId> <toId>": a message of the conversation, as its sender wrote it */
static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n)
{
    long long from, to;
    if (sscanf(head, "msg %lld %lld", &from, &to) == 2)
        (*e)->CallVoidMethod(e, o, chat.msg, (jlong)from, (jlong)to, n, jstr(e, body, n));
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_CustomServiceChatClient_open(JNIEnv *e, jobject o, jstring url,
        jint port, jlong orgId, jlong userId, jstring userName, jlong userType, jint devType, jint appType,
        jlong versionCode, jstring receiveDataMethod, jstring netStateMethod)
{
    char head[96], *host = utf8(e, url, NULL), *name = utf8(e, userName, NULL);
    int r;
    snprintf(head, sizeof head, "cs %lld %lld %lld", (long long)orgId, (long long)userId, (long long)userType);
    r = chat_open(&chat, e, o, receiveDataMethod, "(JJILjava/lang/String;)V", netStateMethod, host, port, head,
            name);
    free(host);
    free(name);
    return r;
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_CustomServiceChatClient_close(JNIEnv *e, jobject o)
{
    return chat_close(&chat, e);
}

/* ids of 0 leave the stand-in to take them from the message's "sid" and "rid" */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_CustomServiceChatClient_send(JNIEnv *e, jobject o, jlong fromId,
        jlong toId, jstring message)
{
    char head[64], *s;
    int n, r;
    snprintf(head, sizeof head, "say %lld %lld", (long long)fromId, (long long)toId);
    s = utf8(e, message, &n);
    r = chat_send(&chat, head, s, n);
    free(s);
    return r;
}
