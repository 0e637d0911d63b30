/* Replaces libPlayerServer.so, the native side of com.veldelin.jni.PlayerServer: the courseware downloader
 * (HTTP through the JVM's http.proxyHost/http.proxyPort, resuming a partial file, progress to the callback the
 * caller names) and closeLocal. The local play server and speed test have no caller and are left out. */
#define _GNU_SOURCE
#include "common.h"
#include <sys/stat.h>
#include <time.h>

typedef struct {
    jobject obj;
    jmethodID cb;
    int cookie, fd, stop, done;
    char *url, *path, *proxy;
    int proxy_port;
    pthread_t thread;
} task_t;

static JavaVM *vm;
static task_t *task;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long long now_ms(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* onStatusChange(cookie, code, progress, filesize, downloadBytes, speed): codes 1-299 go on (progress 100 is
 * done); 404 a wrong url; -100 no connection, -200 a broken transfer, -400 too many tasks; others the HTTP status */
static void report(JNIEnv *e, task_t *t, int code, int progress, long long size, long long done, int speed)
{
    if (t->stop)
        return;
    (*e)->CallVoidMethod(e, t->obj, t->cb, t->cookie, code, progress, (jint)size, (jint)done, speed);
    if ((*e)->ExceptionCheck(e))
        (*e)->ExceptionDescribe(e);
}

static long long header(const char *head, const char *name)
{
    const char *p = strcasestr(head, name);
    return p ? atoll(p + strlen(name)) : -1;
}

static void fetch(JNIEnv *e, task_t *t, char *buf, int cap)
{
    char auth[256], host[256], *path, *end, *body;
    long long have = 0, size, done, last_done, last = now_ms(), now;
    int fd, n, got = 0, status, stop;
    struct stat st;
    FILE *f;
    if (strncmp(t->url, "http://", 7) || sscanf(t->url + 7, "%255[^/]", auth) != 1
            || sscanf(auth, "%255[^:]", host) != 1) {
        report(e, t, 404, 0, 0, 0, 0);
        return;
    }
    path = strchr(t->url + 7, '/');
    /* the JVM's default http.nonProxyHosts: loopback goes direct */
    if (!t->proxy || !strcmp(host, "localhost") || !strncmp(host, "127.", 4))
        fd = tcp_connect(host, strchr(auth, ':') ? atoi(strchr(auth, ':') + 1) : 80);
    else
        fd = tcp_connect(t->proxy, t->proxy_port);
    pthread_mutex_lock(&lock);
    t->fd = fd;
    stop = t->stop;
    pthread_mutex_unlock(&lock);
    if (fd < 0 || stop) {
        report(e, t, -100, 0, 0, 0, 0);
        return;
    }
    if (!stat(t->path, &st))
        have = st.st_size;
    n = snprintf(buf, cap, "GET %s HTTP/1.0\r\nHost: %s\r\n", t->proxy ? t->url : path ? path : "/", auth);
    if (have)
        n += snprintf(buf + n, cap - n, "Range: bytes=%lld-\r\n", have);
    n += snprintf(buf + n, cap - n, "\r\n");
    if (send_all(fd, buf, n)) {
        report(e, t, -200, 0, 0, 0, 0);
        return;
    }
    while (!(end = memmem(buf, got, "\r\n\r\n", 4))) {
        if (got == cap - 1 || (n = recv(fd, buf + got, cap - 1 - got, 0)) <= 0) {
            report(e, t, -200, 0, 0, 0, 0);
            return;
        }
        got += n;
    }
    *end = 0;
    body = end + 4;
    if (sscanf(buf, "HTTP/%*s %d", &status) != 1)
        status = -200;
    if (status == 416 && have) {
        report(e, t, 200, 100, have, have, 0);
        return;
    }
    if (status != 200 && status != 206) {
        report(e, t, status, 0, 0, 0, 0);
        return;
    }
    size = header(buf, "\nContent-Length:");
    done = status == 206 ? have : 0;
    if (status == 206 && (end = strchr(strcasestr(buf, "\nContent-Range:") ?: "", '/')))
        size = atoll(end + 1);
    else if (size >= 0)
        size += done;
    if (size < 0)
        size = 0;
    if (!(f = fopen(t->path, status == 206 ? "ab" : "wb"))) {
        report(e, t, -1, 0, size, done, 0);
        return;
    }
    n = buf + got - body;
    last_done = done;
    report(e, t, 200, size && done < size ? done * 100 / size : 0, size, done, 0);
    do {
        if (fwrite(body, 1, n, f) != (size_t)n)
            break;
        done += n;
        now = now_ms();
        if (now - last >= 500) {
            report(e, t, 200, size && done < size ? done * 100 / size : 0, size, done,
                    (int)((done - last_done) * 1000 / (now - last)));
            last = now;
            last_done = done;
        }
        body = buf;
    } while ((n = recv(fd, buf, cap, 0)) > 0);
    fclose(f);
    if (n < 0 || (size && done < size))
        report(e, t, -200, 0, size, done, 0);
    else
        report(e, t, 200, 100, done, done, 0);
}

static void *run(void *arg)
{
    task_t *t = arg;
    JNIEnv *e;
    char *buf = malloc(65536);
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&e, NULL);
    fetch(e, t, buf, 65536);
    free(buf);
    t->done = 1;
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Stops the task (it reports nothing more), waits for its thread and frees it. Never call it from the callback. */
static void end_task(JNIEnv *e, task_t *t)
{
    pthread_mutex_lock(&lock);
    t->stop = 1;
    if (t->fd >= 0)
        shutdown(t->fd, SHUT_RDWR);
    pthread_mutex_unlock(&lock);
    pthread_join(t->thread, NULL);
    if (t->fd >= 0)
        close(t->fd);
    (*e)->DeleteGlobalRef(e, t->obj);
    free(t->url);
    free(t->path);
    free(t->proxy);
    free(t);
}

static task_t *take(int all, int cookie)
{
    task_t *t;
    pthread_mutex_lock(&lock);
    t = task && (all || task->cookie == cookie) ? task : NULL;
    if (t)
        task = NULL;
    pthread_mutex_unlock(&lock);
    return t;
}

static char *property(JNIEnv *e, const char *name)
{
    jclass c = (*e)->FindClass(e, "java/lang/System");
    jstring v = (*e)->CallStaticObjectMethod(e, c, (*e)->GetStaticMethodID(e, c, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;"), (*e)->NewStringUTF(e, name));
    return v && (*e)->GetStringLength(e, v) ? utf8(e, v, NULL) : NULL;
}

/* Downloader passes the name of the callback as the last argument. One download runs at a time. */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_PlayerServer_addDown(JNIEnv *e, jobject o, jstring url, jlong cookie,
        jstring storgePath, jstring tempPath)
{
    task_t *t;
    char *port;
    jmethodID cb = callback(e, o, tempPath, "(IIIIII)V");
    if (!cb || !url || !storgePath)
        return -1;
    if (task && task->done)
        end_task(e, take(1, 0));
    if (task) {
        (*e)->CallVoidMethod(e, o, cb, (jint)cookie, -400, 0, 0, 0, 0);
        return -1;
    }
    t = calloc(1, sizeof *t);
    (*e)->GetJavaVM(e, &vm);
    t->obj = (*e)->NewGlobalRef(e, o);
    t->cb = cb;
    t->cookie = cookie;
    t->fd = -1;
    t->url = utf8(e, url, NULL);
    t->path = utf8(e, storgePath, NULL);
    t->proxy = property(e, "http.proxyHost");
    port = property(e, "http.proxyPort");
    t->proxy_port = port ? atoi(port) : 80;
    free(port);
    task = t;
    pthread_create(&t->thread, NULL, run, t);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_veldelin_jni_PlayerServer_stopDown(JNIEnv *e, jobject o, jlong cookie)
{
    task_t *t = take(0, cookie);
    if (!t)
        return -1;
    end_task(e, t);
    return 0;
}

/* the number of downloads closed */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_PlayerServer_closeDown(JNIEnv *e, jobject o)
{
    task_t *t = take(1, 0);
    if (!t)
        return 0;
    end_task(e, t);
    return 1;
}

/* Files are opened only by the local play server (prepairLocal), which nothing starts: none is open. */
JNIEXPORT jint JNICALL Java_com_veldelin_jni_PlayerServer_closeLocal(JNIEnv *e, jobject o, jstring url, jint all)
{
    return 0;
}
