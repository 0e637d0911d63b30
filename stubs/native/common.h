/* Shared by the JNI replacements in stubs/native: TCP, the chat stand-in's frames, UTF-8 strings, a chat
 * connection with its reader thread. A frame is a 4-byte big-endian length, a header line, '\n', a UTF-8 body. */
#pragma GCC diagnostic ignored "-Wunused-function"
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

/* hosts: one name or address, or a comma-separated list tried in turn */
static int tcp_connect(const char *hosts, int port)
{
    struct addrinfo hints = {0}, *res, *a;
    char service[16], *list = strdup(hosts), *save, *host;
    int fd = -1;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    for (host = strtok_r(list, ", ", &save); host && fd < 0; host = strtok_r(NULL, ", ", &save)) {
        if (getaddrinfo(host, service, &hints, &res))
            continue;
        for (a = res; a && fd < 0; a = a->ai_next) {
            fd = socket(a->ai_family, a->ai_socktype, 0);
            if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen)) {
                close(fd);
                fd = -1;
            }
        }
        freeaddrinfo(res);
    }
    free(list);
    return fd;
}

static int send_all(int fd, const char *p, size_t n)
{
    while (n) {
        ssize_t k = send(fd, p, n, MSG_NOSIGNAL);
        if (k <= 0)
            return -1;
        p += k;
        n -= k;
    }
    return 0;
}

static int recv_all(int fd, char *p, size_t n)
{
    while (n) {
        ssize_t k = recv(fd, p, n, 0);
        if (k <= 0)
            return -1;
        p += k;
        n -= k;
    }
    return 0;
}

static int send_frame(int fd, const char *head, const char *body, int n)
{
    size_t h = strlen(head), len = h + 1 + n;
    char *buf = malloc(len + 4);
    int r;
    buf[0] = len >> 24; buf[1] = len >> 16; buf[2] = len >> 8; buf[3] = len;
    memcpy(buf + 4, head, h);
    buf[4 + h] = '\n';
    memcpy(buf + 5 + h, body, n);
    r = send_all(fd, buf, len + 4);
    free(buf);
    return r;
}

/* The header comes back NUL-terminated, the body after it; free() the header. */
static char *recv_frame(int fd, char **body, int *n)
{
    unsigned char l[4];
    uint32_t len;
    char *buf, *nl;
    if (recv_all(fd, (char *)l, 4))
        return NULL;
    len = (uint32_t)l[0] << 24 | l[1] << 16 | l[2] << 8 | l[3];
    buf = malloc(len + 1);
    if (recv_all(fd, buf, len) || !(nl = memchr(buf, '\n', len))) {
        free(buf);
        return NULL;
    }
    buf[len] = 0;
    *nl = 0;
    *body = nl + 1;
    *n = buf + len - *body;
    return buf;
}

/* Java's own UTF-8 conversions (JNI's UTF functions use modified UTF-8). */
static char *utf8(JNIEnv *e, jstring s, int *n)
{
    jbyteArray b;
    int len = 0;
    char *r;
    if (s) {
        b = (*e)->CallObjectMethod(e, s, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, s), "getBytes",
                "(Ljava/lang/String;)[B"), (*e)->NewStringUTF(e, "UTF-8"));
        len = (*e)->GetArrayLength(e, b);
    }
    r = malloc(len + 1);
    if (len)
        (*e)->GetByteArrayRegion(e, b, 0, len, (jbyte *)r);
    r[len] = 0;
    if (n)
        *n = len;
    return r;
}

static jstring jstr(JNIEnv *e, const char *s, int n)
{
    jclass c = (*e)->FindClass(e, "java/lang/String");
    jbyteArray b = (*e)->NewByteArray(e, n);
    (*e)->SetByteArrayRegion(e, b, 0, n, (const jbyte *)s);
    return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "([BLjava/lang/String;)V"), b,
            (*e)->NewStringUTF(e, "UTF-8"));
}

/* Looks a callback up on the object's own class: on attached threads FindClass would see another loader. */
static jmethodID callback(JNIEnv *e, jobject o, jstring name, const char *sig)
{
    char *n = utf8(e, name, NULL);
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), n, sig);
    free(n);
    if (!m)
        (*e)->ExceptionClear(e);
    return m;
}

/* One connection to the chat stand-in. state[] holds the values the Java side reads for: connect failed,
 * connected (the stand-in's "ok"), connection lost or closed. */
typedef struct {
    JavaVM *vm;
    jobject obj;
    jmethodID msg, net;
    int state[3];
    int fd, ended;
    pthread_t reader;
    pthread_mutex_t lock;
    void (*on_frame)(JNIEnv *e, jobject obj, char *head, char *body, int n);
} chat_t;

static void chat_state(chat_t *c, JNIEnv *e, jobject o, int which)
{
    (*e)->CallVoidMethod(e, o, c->net, c->state[which]);
    if ((*e)->ExceptionCheck(e))
        (*e)->ExceptionDescribe(e);
}

static void *chat_loop(void *arg)
{
    chat_t *c = arg;
    JNIEnv *e;
    char *head, *body;
    int n;
    (*c->vm)->AttachCurrentThreadAsDaemon(c->vm, (void **)&e, NULL);
    while ((head = recv_frame(c->fd, &body, &n))) {
        (*e)->PushLocalFrame(e, 16);
        if (!strcmp(head, "ok"))
            chat_state(c, e, c->obj, 1);
        else
            c->on_frame(e, c->obj, head, body, n);
        if ((*e)->ExceptionCheck(e))
            (*e)->ExceptionDescribe(e);
        (*e)->PopLocalFrame(e, NULL);
        free(head);
    }
    chat_state(c, e, c->obj, 2);
    c->ended = 1;
    (*c->vm)->DetachCurrentThread(c->vm);
    return NULL;
}

/* Ends the reader (which reports the closed state) and frees the connection. Never call it from a callback. */
static int chat_close(chat_t *c, JNIEnv *e)
{
    if (c->fd < 0)
        return -1;
    shutdown(c->fd, SHUT_RDWR);
    pthread_join(c->reader, NULL);
    pthread_mutex_lock(&c->lock);
    close(c->fd);
    c->fd = -1;
    pthread_mutex_unlock(&c->lock);
    (*e)->DeleteGlobalRef(e, c->obj);
    return 0;
}

/* Connects, sends the hello frame and starts the reader; -1 if open or the connect fails. A lost one is freed first. */
static int chat_open(chat_t *c, JNIEnv *e, jobject o, jstring msg, const char *msg_sig, jstring net,
        const char *host, int port, const char *head, const char *body)
{
    if (c->fd >= 0 && c->ended)
        chat_close(c, e);
    if (c->fd >= 0 || !(c->msg = callback(e, o, msg, msg_sig)) || !(c->net = callback(e, o, net, "(I)V")))
        return -1;
    pthread_mutex_lock(&c->lock);
    c->fd = tcp_connect(host, port);
    if (c->fd >= 0 && send_frame(c->fd, head, body, strlen(body))) {
        close(c->fd);
        c->fd = -1;
    }
    c->ended = 0;
    pthread_mutex_unlock(&c->lock);
    if (c->fd < 0) {
        chat_state(c, e, o, 0);
        return -1;
    }
    (*e)->GetJavaVM(e, &c->vm);
    c->obj = (*e)->NewGlobalRef(e, o);
    pthread_create(&c->reader, NULL, chat_loop, c);
    return 0;
}

static int chat_send(chat_t *c, const char *head, const char *body, int n)
{
    int r;
    pthread_mutex_lock(&c->lock);
    r = c->fd < 0 ? -1 : send_frame(c->fd, head, body, n);
    pthread_mutex_unlock(&c->lock);
    return r;
}
