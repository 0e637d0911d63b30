/* Replaces libVeldeLin.so, the native side of com.veldelin.jni.chatnetio (study-group chat): joins the groups'
 * rooms on the chat stand-in (stubs/server), sends group and personal messages and hands arrivals and send
 * results to the callbacks named in openServer. */
#include "common.h"

static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n);
static chat_t chat = {.fd = -1, .lock = PTHREAD_MUTEX_INITIALIZER, .state = {0, 1, 2}, .on_frame = on_frame};
static jmethodID sent;
static char rooms[4096];

/* "msg <sendType>": a message's JSON; "ack <cookie> <state>": 1 once the stand-in has taken a sent message */
static void on_frame(JNIEnv *e, jobject o, char *head, char *body, int n)
{
    int a, b;
    if (sscanf(head, "msg %d", &a) == 1)
        (*e)->CallVoidMethod(e, o, chat.msg, a, n, jstr(e, body, n));
    else if (sscanf(head, "ack %d %d", &a, &b) == 2)
        (*e)->CallVoidMethod(e, o, sent, a, b);
}

/* IMService passes the server list as mspName, the port as organId and the three callback names after the
 * user id. */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_chatnetio_openServer(JNIEnv *e, jobject o, jstring mspName,
        jint organId, jlong userId, jstring token, jstring tmpToken, jstring imei)
{
    char head[48], *hosts;
    int r;
    if (!(sent = callback(e, o, imei, "(II)V")))
        return -1;
    hosts = utf8(e, mspName, NULL);
    snprintf(head, sizeof head, "im %lld", (long long)userId);
    r = chat_open(&chat, e, o, token, "(IILjava/lang/String;)V", tmpToken, hosts, organId, head, "");
    free(hosts);
    return r;
}

/* JoinRoomService passes a room id: it waits here for the next joinRoom */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_chatnetio_prejoinRoom(JNIEnv *e, jobject o, jlong timestamp)
{
    size_t len = strlen(rooms);
    if (len > sizeof rooms - 24)
        return -1;
    snprintf(rooms + len, sizeof rooms - len, " %lld", (long long)timestamp);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_chatnetio_joinRoom(JNIEnv *e, jobject o)
{
    char head[sizeof rooms + 8];
    snprintf(head, sizeof head, "join%s", rooms);
    rooms[0] = 0;
    return chat_send(&chat, head, "", 0);
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_chatnetio_closeServer(JNIEnv *e, jobject o)
{
    rooms[0] = 0;
    return chat_close(&chat, e);
}

/* MsgManager passes the send type (101-111 to a group room, 112-120 to a person), the message id as a cookie
 * for callbackSendMsg, the receiver's id, the JSON and its length in bytes. */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_chatnetio_sendMsg(JNIEnv *e, jobject o, jint sendType, jint msgType,
        jlong msgId, jstring content, jint isTime)
{
    char head[80], *s;
    int n, r;
    snprintf(head, sizeof head, "say %d %d %lld", sendType, msgType, (long long)msgId);
    s = utf8(e, content, &n);
    r = chat_send(&chat, head, s, n);
    free(s);
    if (r && sent)
        (*e)->CallVoidMethod(e, o, sent, msgType, -1);
    return r;
}
