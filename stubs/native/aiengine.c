/*
 * libaiengine: a plain stand-in for the proprietary native speech engine that
 * com.quavador.AIEngine loads over JNI. It recognises no speech: the fed audio bytes, read as
 * UTF-8 text, are what was "said" (a zero byte is silence), and every answer is computed from
 * what the Java side hands in. It contacts no server.
 *
 * Answers go to the start's callback from one thread per engine, attached to the JVM, never
 * from inside aiengine_start.
 *   cn.asr.rec, cn.dlg.ita: {"vad_status":0} at start, 1 at the first text byte, 2 at the first
 *     zero byte after text (or at stop); {"volume":v} per feed; at stop the result
 *     {"recordId","eof":1,"result":{"rec","input","conf","wavtime","eof":1}}. VAD statuses need
 *     "vad":{"enable":1} in the new config and "vadEnable":1 in the start config; volume needs
 *     VAD or "volumeEnable":1. Cloud recognition (cn.asr.rec, "coreProvideType":"cloud") also
 *     streams {"recordId","eof":0,"result":{"var","eof":0}} with the text so far at each feed
 *     that brings more of it.
 *   cn.gram: at stop writes the request's ebnf text to its outputPath, answers
 *     {"recordId","eof":1,"result":{"outputPath"}}.
 *   cn.sent.syn: at stop, 16 kHz mono 16-bit PCM (binary) for the request's refText, in
 *     6400-byte chunks, then a size-0 chunk.
 *   Errors: {"recordId","errId","error"} for an unknown coreType, a grammar without ebnf or
 *     outputPath, a synthesis without text, or an outputPath that can't be written. Start
 *     returns -1 when its config has no request.coreType; new returns 0 for a config that is
 *     not a JSON object.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { K_SPEECH = 1, K_GRAM, K_SYN, K_BAD };

typedef struct event {
    struct event *next;
    jobject cb;
    char id[64];
    int type, len;
    char *data;
} event;

typedef struct {
    JavaVM *vm;
    pthread_t thread;
    pthread_mutex_t lock;
    pthread_cond_t cond;
    event *head, *tail;
    int quit, vad;
    /* the current session */
    int active, kind, vad_on, vol_on, stream, speech; /* speech: 0 none yet, 1 talking, 2 ended */
    jobject cb;
    char id[64];
    char *cfg, *text;
    size_t tlen, tcap;
    long fed;
} engine;

typedef struct { char *p; size_t n, cap; } buf;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_last_id[64];
static unsigned g_count;

/* ---- minimal JSON reading ---- */

static const char *ws(const char *p) {
    while (*p == ' ' || *p == '\t' || *p == '\n' || *p == '\r') p++;
    return p;
}

/* End of the value starting at p, or NULL. */
static const char *skip(const char *p) {
    p = ws(p);
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++)
            if (*p == '\\' && p[1]) p++;
        return *p ? p + 1 : NULL;
    }
    if (*p == '{' || *p == '[') {
        int depth = 0;
        for (; *p; p++) {
            if (*p == '"') {
                if (!(p = skip(p))) return NULL;
                p--;
            } else if (*p == '{' || *p == '[') {
                depth++;
            } else if ((*p == '}' || *p == ']') && --depth == 0) {
                return p + 1;
            }
        }
        return NULL;
    }
    while (*p && !strchr(",}] \t\r\n", *p)) p++;
    return p;
}

/* Value of key in the object at obj, or NULL. */
static const char *member(const char *obj, const char *key) {
    size_t kl = strlen(key);
    const char *p;
    if (!obj || *(p = ws(obj)) != '{') return NULL;
    p = ws(p + 1);
    while (*p == '"') {
        const char *k = p + 1, *e = skip(p);
        if (!e || *(p = ws(e)) != ':') return NULL;
        p = ws(p + 1);
        if ((size_t)(e - 1 - k) == kl && !strncmp(k, key, kl)) return p;
        if (!(p = skip(p))) return NULL;
        p = ws(p);
        if (*p == ',') p = ws(p + 1);
    }
    return NULL;
}

/* A JSON number (or true/false) read without the C locale's help. */
static double num(const char *v, double def) {
    double d = 0, scale = 1, sign = 1;
    int digits = 0;
    if (!v) return def;
    if (!strncmp(v, "true", 4)) return 1;
    if (*v == '-') sign = -1, v++;
    for (; *v >= '0' && *v <= '9'; v++, digits++) d = d * 10 + (*v - '0');
    if (*v == '.')
        for (v++; *v >= '0' && *v <= '9'; v++, digits++) d += (*v - '0') * (scale /= 10);
    return digits ? sign * d : def;
}

static unsigned hex4(const char *p) {
    unsigned c = 0;
    for (int i = 0; i < 4 && p[i]; i++)
        c = c * 16 + (p[i] <= '9' ? p[i] - '0' : (p[i] | 32) - 'a' + 10);
    return c;
}

static char *utf8(char *o, unsigned c) {
    if (c < 0x80) { *o++ = (char)c; }
    else if (c < 0x800) { *o++ = (char)(0xC0 | c >> 6); *o++ = (char)(0x80 | (c & 63)); }
    else if (c < 0x10000) {
        *o++ = (char)(0xE0 | c >> 12); *o++ = (char)(0x80 | (c >> 6 & 63)); *o++ = (char)(0x80 | (c & 63));
    } else {
        *o++ = (char)(0xF0 | c >> 18); *o++ = (char)(0x80 | (c >> 12 & 63));
        *o++ = (char)(0x80 | (c >> 6 & 63)); *o++ = (char)(0x80 | (c & 63));
    }
    return o;
}

/* The JSON string at v, unescaped into a malloc'd UTF-8 string; NULL if v is no string. */
static char *str(const char *v) {
    const char *e = v ? skip(v) : NULL;
    char *out, *o;
    if (!e || *v != '"') return NULL;
    o = out = malloc((size_t)(e - v));
    for (const char *p = v + 1; p < e - 1; p++) {
        if (*p != '\\') { *o++ = *p; continue; }
        switch (*++p) {
        case 'n': *o++ = '\n'; break;
        case 't': *o++ = '\t'; break;
        case 'r': *o++ = '\r'; break;
        case 'b': *o++ = '\b'; break;
        case 'f': *o++ = '\f'; break;
        case 'u': {
            unsigned c = hex4(p + 1), lo;
            p += 4;
            if (c >= 0xD800 && c < 0xDC00 && p[1] == '\\' && p[2] == 'u'
                    && (lo = hex4(p + 3)) >= 0xDC00 && lo < 0xE000) {
                c = 0x10000 + ((c - 0xD800) << 10) + (lo - 0xDC00);
                p += 6;
            }
            o = utf8(o, c);
            break;
        }
        default: *o++ = *p; /* \" \\ \/ */
        }
    }
    *o = 0;
    return out;
}

/* ---- output ---- */

static void cat(buf *b, const char *s, size_t n) {
    if (b->n + n + 1 > b->cap) {
        b->cap = (b->n + n + 1) * 2;
        b->p = realloc(b->p, b->cap);
    }
    memcpy(b->p + b->n, s, n);
    b->p[b->n += n] = 0;
}

static void cats(buf *b, const char *s) { cat(b, s, strlen(s)); }

/* Appends s as a quoted JSON string. */
static void catq(buf *b, const char *s, size_t n) {
    char u[8];
    cats(b, "\"");
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char)s[i];
        if (c == '"' || c == '\\') { cats(b, "\\"); cat(b, s + i, 1); }
        else if (c < 0x20) { snprintf(u, sizeof u, "\\u%04x", c); cats(b, u); }
        else cat(b, s + i, 1);
    }
    cats(b, "\"");
}

/* Queues one answer for the current session; the engine lock is held. */
static void push(JNIEnv *env, engine *e, int type, const char *data, size_t len) {
    event *ev = calloc(1, sizeof *ev);
    ev->cb = (*env)->NewGlobalRef(env, e->cb);
    memcpy(ev->id, e->id, sizeof ev->id);
    ev->type = type;
    ev->len = (int)len;
    ev->data = malloc(len + 1);
    memcpy(ev->data, data, len);
    if (e->tail) e->tail->next = ev; else e->head = ev;
    e->tail = ev;
    pthread_cond_signal(&e->cond);
}

static void pushs(JNIEnv *env, engine *e, const char *json) { push(env, e, 1, json, strlen(json)); }

static void free_event(JNIEnv *env, event *ev) {
    (*env)->DeleteGlobalRef(env, ev->cb);
    free(ev->data);
    free(ev);
}

/* An error answer ends the session. */
static void fail(JNIEnv *env, engine *e, int code, const char *msg) {
    buf b = {0};
    char n[16];
    cats(&b, "{\"recordId\":");
    catq(&b, e->id, strlen(e->id));
    snprintf(n, sizeof n, "%d", code);
    cats(&b, ",\"errId\":");
    cats(&b, n);
    cats(&b, ",\"error\":");
    catq(&b, msg, strlen(msg));
    cats(&b, "}");
    pushs(env, e, b.p);
    free(b.p);
    e->active = 0;
}

/* Drops the current session and whatever it still had queued. */
static void end_session(JNIEnv *env, engine *e) {
    while (e->head) {
        event *ev = e->head;
        e->head = ev->next;
        free_event(env, ev);
    }
    e->tail = NULL;
    if (e->cb) (*env)->DeleteGlobalRef(env, e->cb);
    e->cb = NULL;
    free(e->cfg);
    e->cfg = NULL;
    e->active = 0;
}

static void deliver(JNIEnv *env, event *ev) {
    jclass c = (*env)->GetObjectClass(env, ev->cb);
    jmethodID run = (*env)->GetMethodID(env, c, "run", "([BI[BI)I");
    if (run) {
        jsize il = (jsize)strlen(ev->id);
        jbyteArray id = (*env)->NewByteArray(env, il), data = (*env)->NewByteArray(env, ev->len);
        (*env)->SetByteArrayRegion(env, id, 0, il, (const jbyte *)ev->id);
        (*env)->SetByteArrayRegion(env, data, 0, ev->len, (const jbyte *)ev->data);
        (*env)->CallIntMethod(env, ev->cb, run, id, ev->type, data, ev->len);
        (*env)->DeleteLocalRef(env, id);
        (*env)->DeleteLocalRef(env, data);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, c);
}

static void *worker(void *arg) {
    engine *e = arg;
    JNIEnv *env;
    JavaVMAttachArgs args = { JNI_VERSION_1_6, "aiengine-callback", NULL };
    if ((*e->vm)->AttachCurrentThreadAsDaemon(e->vm, (void **)&env, &args) != JNI_OK) return NULL;
    pthread_mutex_lock(&e->lock);
    for (;;) {
        event *ev;
        while (!e->head && !e->quit) pthread_cond_wait(&e->cond, &e->lock);
        if (e->quit) break;
        ev = e->head;
        if (!(e->head = ev->next)) e->tail = NULL;
        pthread_mutex_unlock(&e->lock);
        deliver(env, ev);
        free_event(env, ev);
        pthread_mutex_lock(&e->lock);
    }
    pthread_mutex_unlock(&e->lock);
    (*e->vm)->DetachCurrentThread(e->vm);
    return NULL;
}

/* ---- the answers computed at stop ---- */

static void speech_result(JNIEnv *env, engine *e) {
    buf b = {0};
    char n[64];
    if (e->vad_on && e->speech == 1) pushs(env, e, "{\"vad_status\":2}");
    cats(&b, "{\"recordId\":");
    catq(&b, e->id, strlen(e->id));
    cats(&b, ",\"eof\":1,\"result\":{\"rec\":");
    catq(&b, e->text, e->tlen);
    cats(&b, ",\"input\":");
    catq(&b, e->text, e->tlen);
    snprintf(n, sizeof n, ",\"conf\":%d,\"wavtime\":%ld,\"eof\":1}}", e->tlen ? 1 : 0, e->fed / 32);
    cats(&b, n);
    pushs(env, e, b.p);
    free(b.p);
}

/* Cloud recognition streams what was said so far while the text comes in. */
static void partial_result(JNIEnv *env, engine *e) {
    buf b = {0};
    cats(&b, "{\"recordId\":");
    catq(&b, e->id, strlen(e->id));
    cats(&b, ",\"eof\":0,\"result\":{\"var\":");
    catq(&b, e->text, e->tlen);
    cats(&b, ",\"eof\":0}}");
    pushs(env, e, b.p);
    free(b.p);
}

/* The stand-in's compiled grammar is the grammar text itself. */
static void compile_grammar(JNIEnv *env, engine *e) {
    const char *req = member(e->cfg, "request");
    char *ebnf = str(member(req, "ebnf")), *path = str(member(req, "outputPath"));
    FILE *f = ebnf && path ? fopen(path, "wb") : NULL;
    int ok = f && fwrite(ebnf, 1, strlen(ebnf), f) == strlen(ebnf);
    if (f && fclose(f)) ok = 0;
    if (ok) {
        buf b = {0};
        cats(&b, "{\"recordId\":");
        catq(&b, e->id, strlen(e->id));
        cats(&b, ",\"eof\":1,\"result\":{\"outputPath\":");
        catq(&b, path, strlen(path));
        cats(&b, "}}");
        pushs(env, e, b.p);
        free(b.p);
    } else {
        fail(env, e, 71004, "cannot write outputPath");
    }
    free(ebnf);
    free(path);
}

/* margins in ms of silence, then 200 ms / speechRate of a square tone per character. */
static void synthesize(JNIEnv *env, engine *e) {
    const char *req = member(e->cfg, "request");
    char *text = str(member(req, "refText"));
    double rate = num(member(req, "speechRate"), 1);
    long left = (long)num(member(req, "leftMargin"), 0), right = (long)num(member(req, "rightMargin"), 0);
    long per = (long)(200 / (rate > 0.1 ? rate : 1)) * 16, total = 0, i = 0, n = 0;
    unsigned char *t = (unsigned char *)text;
    short *pcm;
    if (left < 0 || left > 2000) left = 0;
    if (right < 0 || right > 2000) right = 0;
    for (; *t; t++) n += (*t & 0xC0) != 0x80;
    total = (left + right) * 16 + n * per;
    pcm = calloc((size_t)total, sizeof *pcm);
    for (t = (unsigned char *)text; *t; t++) {
        unsigned cp = *t, half;
        if ((*t & 0xC0) == 0x80) continue;
        for (const unsigned char *c = t + 1; (*c & 0xC0) == 0x80; c++) cp = cp * 64 + (*c & 63);
        half = 8000 / (200 + cp % 300);
        for (long s = 0; s < per; s++, i++)
            pcm[left * 16 + i] = (short)((s / half) % 2 ? 3000 : -3000);
    }
    for (long off = 0; off < total * 2; off += 6400) {
        long len = total * 2 - off < 6400 ? total * 2 - off : 6400;
        push(env, e, 2, (const char *)pcm + off, (size_t)len);
    }
    push(env, e, 2, "", 0);
    free(pcm);
    free(text);
}

/* ---- JNI ---- */

#define ENGINE(h) ((engine *)(intptr_t)(h))

JNIEXPORT jlong JNICALL Java_com_quavador_AIEngine_aiengine_1new(JNIEnv *env, jclass cls, jstring cfg, jobject ctx) {
    const char *s, *p;
    engine *e;
    int ok, vad;
    if (!cfg) return 0;
    s = (*env)->GetStringUTFChars(env, cfg, NULL);
    p = ws(s);
    ok = *p == '{' && skip(p);
    vad = ok && num(member(member(p, "vad"), "enable"), 0) == 1;
    (*env)->ReleaseStringUTFChars(env, cfg, s);
    if (!ok) return 0;
    e = calloc(1, sizeof *e);
    e->vad = vad;
    (*env)->GetJavaVM(env, &e->vm);
    pthread_mutex_init(&e->lock, NULL);
    pthread_cond_init(&e->cond, NULL);
    if (pthread_create(&e->thread, NULL, worker, e)) {
        free(e);
        return 0;
    }
    return (jlong)(intptr_t)e;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1start(JNIEnv *env, jclass cls, jlong h, jstring cfg, jbyteArray id, jobject cb) {
    engine *e = ENGINE(h);
    const char *s, *req;
    char *core, *arg = NULL;
    if (!e || !cfg || !id || !cb) return -1;
    s = (*env)->GetStringUTFChars(env, cfg, NULL);
    req = member(s, "request");
    if (!(core = str(member(req, "coreType")))) {
        (*env)->ReleaseStringUTFChars(env, cfg, s);
        return -1;
    }
    pthread_mutex_lock(&e->lock);
    end_session(env, e);
    pthread_mutex_lock(&g_lock);
    snprintf(e->id, sizeof e->id, "%lx%06x", (unsigned long)time(NULL), ++g_count & 0xffffff);
    memcpy(g_last_id, e->id, sizeof g_last_id);
    pthread_mutex_unlock(&g_lock);
    e->cfg = strdup(s);
    e->cb = (*env)->NewGlobalRef(env, cb);
    e->active = 1;
    e->speech = 0;
    e->tlen = 0;
    e->fed = 0;
    e->kind = !strcmp(core, "cn.asr.rec") || !strcmp(core, "cn.dlg.ita") ? K_SPEECH
            : !strcmp(core, "cn.gram") ? K_GRAM : !strcmp(core, "cn.sent.syn") ? K_SYN : K_BAD;
    e->vad_on = e->kind == K_SPEECH && e->vad && num(member(s, "vadEnable"), 0) == 1;
    e->vol_on = e->kind == K_SPEECH && (e->vad_on || num(member(s, "volumeEnable"), 0) == 1);
    arg = str(member(s, "coreProvideType"));
    e->stream = !strcmp(core, "cn.asr.rec") && arg && !strcmp(arg, "cloud");
    free(arg);
    arg = NULL;
    if (e->kind == K_BAD) {
        fail(env, e, 71001, "unknown coreType");
    } else if (e->kind == K_GRAM && (!(arg = str(member(req, "ebnf"))) || !*arg || !member(req, "outputPath"))) {
        fail(env, e, 71002, "grammar needs ebnf and outputPath");
    } else if (e->kind == K_SYN && (!(arg = str(member(req, "refText"))) || !*arg)) {
        fail(env, e, 71003, "no text to synthesize");
    } else if (e->vad_on) {
        pushs(env, e, "{\"vad_status\":0}");
    }
    (*env)->SetByteArrayRegion(env, id, 0, (jsize)strlen(e->id), (const jbyte *)e->id);
    pthread_mutex_unlock(&e->lock);
    (*env)->ReleaseStringUTFChars(env, cfg, s);
    free(core);
    free(arg);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1feed(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint len) {
    engine *e = ENGINE(h);
    jsize n;
    jbyte *b;
    if (!e || !data) return -1;
    n = (*env)->GetArrayLength(env, data);
    if (len < n) n = len < 0 ? 0 : len;
    b = malloc((size_t)n + 1);
    (*env)->GetByteArrayRegion(env, data, 0, n, b);
    pthread_mutex_lock(&e->lock);
    if (e->active && e->kind == K_SPEECH) {
        size_t said = e->tlen;
        e->fed += n;
        if (e->vol_on) { /* mean absolute amplitude of the 16-bit samples, 0..100 */
            double sum = 0;
            char v[48];
            for (jsize i = 0; i + 1 < n; i += 2) {
                int s = (short)((unsigned char)b[i] | (unsigned char)b[i + 1] << 8);
                sum += s < 0 ? -s : s;
            }
            snprintf(v, sizeof v, "{\"volume\":%d}", n >= 2 ? (int)(sum / (n / 2) * 100 / 32768) : 0);
            pushs(env, e, v);
        }
        for (jsize i = 0; i < n; i++) {
            if (b[i] && e->speech < 2) {
                if (!e->speech && e->vad_on) pushs(env, e, "{\"vad_status\":1}");
                e->speech = 1;
                if (e->tlen + 1 >= e->tcap) e->text = realloc(e->text, e->tcap = e->tcap * 2 + 64);
                e->text[e->tlen++] = (char)b[i];
            } else if (!b[i] && e->speech == 1) {
                e->speech = 2;
                if (e->vad_on) pushs(env, e, "{\"vad_status\":2}");
            }
        }
        if (e->stream && e->tlen > said) partial_result(env, e);
    }
    pthread_mutex_unlock(&e->lock);
    free(b);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1stop(JNIEnv *env, jclass cls, jlong h) {
    engine *e = ENGINE(h);
    if (!e) return -1;
    pthread_mutex_lock(&e->lock);
    if (e->active) {
        e->active = 0;
        if (e->kind == K_SPEECH) speech_result(env, e);
        else if (e->kind == K_GRAM) compile_grammar(env, e);
        else if (e->kind == K_SYN) synthesize(env, e);
    }
    pthread_mutex_unlock(&e->lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1cancel(JNIEnv *env, jclass cls, jlong h) {
    engine *e = ENGINE(h);
    if (!e) return -1;
    pthread_mutex_lock(&e->lock);
    end_session(env, e);
    pthread_mutex_unlock(&e->lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1delete(JNIEnv *env, jclass cls, jlong h) {
    engine *e = ENGINE(h);
    if (!e) return -1;
    pthread_mutex_lock(&e->lock);
    end_session(env, e);
    e->quit = 1;
    pthread_cond_signal(&e->cond);
    pthread_mutex_unlock(&e->lock);
    if (pthread_equal(pthread_self(), e->thread)) pthread_detach(e->thread);
    else pthread_join(e->thread, NULL);
    pthread_mutex_destroy(&e->lock);
    pthread_cond_destroy(&e->cond);
    free(e->text);
    free(e);
    return 0;
}

/* Writes s, zero-padded, over the whole buffer and returns its length. */
static jint answer(JNIEnv *env, jbyteArray v, jint len, const char *s) {
    jsize n = (*env)->GetArrayLength(env, v), sl = (jsize)strlen(s);
    jbyte *b;
    if (len < n) n = len;
    if (n <= sl) return -1;
    b = calloc((size_t)n, 1);
    memcpy(b, s, (size_t)sl);
    (*env)->SetByteArrayRegion(env, v, 0, n, b);
    free(b);
    return sl;
}

/* 2: what the engine needs to run (no provision file); 8: provision answer; 6: last recordId;
 * 4 (grammar text) and 7 (fused result to upload) are taken and not used. */
JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1opt(JNIEnv *env, jclass cls, jlong h, jint k, jbyteArray v, jint len) {
    char id[64];
    if (!v) return -1;
    switch (k) {
    case 2: return answer(env, v, len, "stand-in engine, no serial number needed");
    case 8: return answer(env, v, len, "{\"allowNoSerialNumber\":1}");
    case 6:
        pthread_mutex_lock(&g_lock);
        memcpy(id, g_last_id, sizeof id);
        pthread_mutex_unlock(&g_lock);
        return answer(env, v, len, id);
    case 4:
    case 7: return h ? 0 : -1;
    default: return -1;
    }
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1log(JNIEnv *env, jclass cls, jlong h, jstring cfg) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1get_1device_1id(JNIEnv *env, jclass cls, jbyteArray id, jobject ctx) {
    return -1;
}
