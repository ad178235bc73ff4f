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
 *     that brings more of it. Native recognition (cn.asr.rec, "coreProvideType":"native") reads
 *     the grammar at the new config's native."cn.asr.rec".netBinPath and matches the text, white
 *     space left out, against its $main: conf is 1 for a match, which adds "nbest", "nbest_conf"
 *     and "post":{"sem","nbest_sem"}, one entry for each distinct set of slots its matches yield,
 *     as {"request":{"domain","param":{"operation",...}}}; text outside the grammar gets conf 0.
 *     The cloud dialog (cn.dlg.ita) adds "search":{"results":[..]} to its final answer: the apps
 *     of the catalogue that $AIENGINE_APP_CATALOGUE names whose title appears in what was said.
 *   cn.gram: at stop parses the request's ebnf text (the form assets/grammar.xbnf's header
 *     describes), writes it to its outputPath and answers
 *     {"recordId","eof":1,"result":{"outputPath"}}.
 *   cn.sent.syn: at stop, 16 kHz mono 16-bit PCM (binary) for the request's refText, in
 *     6400-byte chunks, then a size-0 chunk.
 *   Errors: {"recordId","errId","error"} for an unknown coreType, a grammar without ebnf or
 *     outputPath, a grammar that doesn't parse, a synthesis without text, or an outputPath that
 *     can't be written. Start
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
    int active, kind, vad_on, vol_on, stream, local, dialog, speech; /* speech: 0 none yet, 1 talking, 2 ended */
    jobject cb;
    char id[64];
    char *cfg, *text;
    size_t tlen, tcap;
    long fed;
    char *net; /* the native recogniser's netBinPath */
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

/* Opens an answer of the current session: {"recordId":"..." */
static void record(buf *b, const engine *e) {
    cats(b, "{\"recordId\":");
    catq(b, e->id, strlen(e->id));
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
    record(&b, e);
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

/* ---- the grammar: xbnf text (see assets/grammar.xbnf's header) parsed into rules ---- */

enum { G_WORD, G_REF, G_SEQ, G_ALT, G_OPT, G_REP, G_NULL };

typedef struct block { struct block *next; size_t used, cap; double data[]; } block;

typedef struct grule grule;

typedef struct gslot {
    char *key, *value, *ref; /* value: key="value"; ref: key=$rule */
    const grule *rule;
    struct gslot *next;
} gslot;

typedef struct gnode {
    int type;
    char *text;              /* a word, or the name of the rule a reference names */
    const grule *rule;       /* the rule a reference names */
    struct gnode *kid, *next; /* the parts of a group, the next part of its group */
    gslot *slots;            /* what a match of a sequence yields */
} gnode;

struct grule { char *name; gnode *body; struct grule *next; };

typedef struct {
    const char *p;
    block *mem;
    grule *rules;
    char err[160];
} gram;

/* Zeroed memory that lives as long as its arena. */
static void *alloc(block **a, size_t n) {
    void *r;
    n = (n + 15) & ~(size_t)15;
    if (!*a || (*a)->used + n > (*a)->cap) {
        size_t cap = n > 65536 ? n : 65536;
        block *b = malloc(sizeof *b + cap);
        b->next = *a;
        b->used = 0;
        b->cap = cap;
        *a = b;
    }
    r = (char *)(*a)->data + (*a)->used;
    (*a)->used += n;
    return memset(r, 0, n);
}

static void release(block *a) {
    while (a) {
        block *n = a->next;
        free(a);
        a = n;
    }
}

/* Skips white space and -- comments. */
static const char *gws(const char *p) {
    for (;;) {
        p = ws(p);
        if (p[0] != '-' || p[1] != '-') return p;
        while (*p && *p != '\n') p++;
    }
}

static int wordch(char c) { return c && !strchr(" \t\r\n$=;,|()[]{}/<\"", c); }

/* Records the first error with where it happened; returns NULL. */
static void *gerr(gram *g, const char *what) {
    if (!*g->err) snprintf(g->err, sizeof g->err, "grammar: %s at \"%.24s\"", what, g->p);
    return NULL;
}

static int gexpect(gram *g, char c) {
    char what[16];
    g->p = gws(g->p);
    if (*g->p == c) {
        g->p++;
        return 1;
    }
    snprintf(what, sizeof what, "'%c' expected", c);
    gerr(g, what);
    return 0;
}

/* A word or a name at p, copied into the arena; NULL when none starts there. */
static char *gword(gram *g) {
    const char *s = g->p;
    char *w;
    while (wordch(*g->p)) g->p++;
    if (g->p == s) return NULL;
    w = alloc(&g->mem, (size_t)(g->p - s) + 1);
    return memcpy(w, s, (size_t)(g->p - s));
}

static gnode *gnew(gram *g, int type) {
    gnode *n = alloc(&g->mem, sizeof *n);
    n->type = type;
    return n;
}

static gnode *galt(gram *g);

/* One part of a sequence, or NULL when none starts here (g->err tells an error). */
static gnode *gitem(gram *g) {
    gnode *n;
    char open = *(g->p = gws(g->p)), close;
    if (open == '$') {
        g->p++;
        n = gnew(g, G_REF);
        return (n->text = gword(g)) ? n : gerr(g, "rule name expected");
    }
    if (!strncmp(g->p, "<NULL>", 6)) {
        g->p += 6;
        return gnew(g, G_NULL);
    }
    if (open == '(' || open == '[' || open == '{') {
        gnode *inner;
        close = open == '(' ? ')' : open == '[' ? ']' : '}';
        g->p++;
        if (!(inner = galt(g)) || !gexpect(g, close)) return NULL;
        if (open == '(') return inner;
        n = gnew(g, open == '[' ? G_OPT : G_REP);
        n->kid = inner;
        return n;
    }
    if (!wordch(open)) return NULL;
    n = gnew(g, G_WORD);
    n->text = gword(g);
    return n;
}

/* /key="value", key=$rule/ after a sequence. */
static int gslots(gram *g, gnode *seq) {
    do {
        gslot *s = alloc(&g->mem, sizeof *s);
        g->p = gws(g->p);
        if (!(s->key = gword(g))) return (gerr(g, "slot name expected"), 0);
        if (!gexpect(g, '=')) return 0;
        g->p = gws(g->p);
        if (*g->p == '$') {
            g->p++;
            if (!(s->ref = gword(g))) return (gerr(g, "rule name expected"), 0);
        } else if (*g->p == '"' && strchr(g->p + 1, '"')) {
            size_t n = (size_t)(strchr(g->p + 1, '"') - g->p - 1);
            s->value = memcpy(alloc(&g->mem, n + 1), g->p + 1, n);
            g->p += n + 2;
        } else {
            return (gerr(g, "slot value expected"), 0);
        }
        s->next = seq->slots;
        seq->slots = s;
        g->p = gws(g->p);
    } while (*g->p == ',' && g->p++);
    return gexpect(g, '/');
}

static gnode *gseq(gram *g) {
    gnode *seq = gnew(g, G_SEQ), **tail = &seq->kid;
    while ((*tail = gitem(g))) tail = &(*tail)->next;
    if (*g->err) return NULL;
    if (!seq->kid) return gerr(g, "expansion expected");
    if (*(g->p = gws(g->p)) == '/') {
        g->p++;
        if (!gslots(g, seq)) return NULL;
    }
    return seq;
}

static gnode *galt(gram *g) {
    gnode *alt = gnew(g, G_ALT), **tail = &alt->kid;
    do {
        if (!(*tail = gseq(g))) return NULL;
        tail = &(*tail)->next;
    } while (*(g->p = gws(g->p)) == '|' && g->p++);
    return alt;
}

static const grule *gfind(gram *g, const char *name) {
    for (const grule *r = g->rules; r; r = r->next)
        if (!strcmp(r->name, name)) return r;
    snprintf(g->err, sizeof g->err, "grammar: no rule $%s", name);
    return NULL;
}

/* Ties each reference, and each key=$rule, to its rule. */
static int glink(gram *g, gnode *n) {
    for (; n; n = n->next) {
        if (n->type == G_REF && !(n->rule = gfind(g, n->text))) return 0;
        for (gslot *s = n->slots; s; s = s->next)
            if (s->ref && !(s->rule = gfind(g, s->ref))) return 0;
        if (!glink(g, n->kid)) return 0;
    }
    return 1;
}

/* Parses text into g; the start rule $main on success, else NULL with g->err. */
static const grule *gparse(gram *g, const char *text) {
    g->p = text;
    while (*(g->p = gws(g->p))) {
        grule *r = alloc(&g->mem, sizeof *r);
        if (!gexpect(g, '$')) return NULL;
        if (!(r->name = gword(g))) return gerr(g, "rule name expected");
        if (!gexpect(g, '=') || !(r->body = galt(g)) || !gexpect(g, ';')) return NULL;
        r->next = g->rules;
        g->rules = r;
    }
    for (grule *r = g->rules; r; r = r->next)
        if (!glink(g, r->body)) return NULL;
    return gfind(g, "main");
}

/* ---- matching heard text against the grammar ---- */

/* A slot (key and value), or a rule and the words it matched. */
typedef struct mark { const char *key; const grule *rule; const char *val; int len; struct mark *next; } mark;
/* One way a part matches from a position: where it ends, its slots, the rules it matched. */
typedef struct res { int end; mark *slots, *refs; struct res *next; } res;

typedef struct { const char *in; int len; block *mem; } matcher;

static res *rnew(matcher *m, int end, mark *slots, mark *refs) {
    res *r = alloc(&m->mem, sizeof *r);
    r->end = end;
    r->slots = slots;
    r->refs = refs;
    return r;
}

/* a's items put before b, b shared. */
static mark *marks(matcher *m, const mark *a, mark *b) {
    mark *head = b, **tail = &head;
    for (; a; a = a->next) {
        mark *c = alloc(&m->mem, sizeof *c);
        *c = *a;
        c->next = b;
        *tail = c;
        tail = &c->next;
    }
    return head;
}

/* a continued by b, put at the list's end. */
static res **join(matcher *m, const res *a, const res *b, res **tail) {
    return &(*tail = rnew(m, b->end, marks(m, b->slots, a->slots), marks(m, b->refs, a->refs)))->next;
}

/* Letters are matched whatever their case. */
static int same(const char *a, const char *b, size_t n) {
    for (size_t i = 0; i < n; i++) {
        char x = a[i] >= 'A' && a[i] <= 'Z' ? a[i] + 32 : a[i], y = b[i] >= 'A' && b[i] <= 'Z' ? b[i] + 32 : b[i];
        if (x != y) return 0;
    }
    return 1;
}

/* Every way n matches the input from pos, in the grammar's order. */
static res *gmatch(matcher *m, const gnode *n, int pos, int depth) {
    res *out = NULL, **tail = &out, *cur, *r, *c;
    const gnode *k;
    if (depth > 256) return NULL;
    switch (n->type) {
    case G_NULL:
        return rnew(m, pos, NULL, NULL);
    case G_WORD: {
        size_t l = strlen(n->text);
        return pos + l <= (size_t)m->len && same(m->in + pos, n->text, l) ? rnew(m, pos + (int)l, NULL, NULL) : NULL;
    }
    case G_REF: /* the rule's slots go up; the rules it matched inside stay there */
        for (r = gmatch(m, n->rule->body, pos, depth + 1); r; r = r->next) {
            mark *s = alloc(&m->mem, sizeof *s);
            s->rule = n->rule;
            s->val = m->in + pos;
            s->len = r->end - pos;
            tail = &(*tail = rnew(m, r->end, r->slots, s))->next;
        }
        return out;
    case G_ALT:
        for (k = n->kid; k; k = k->next)
            for (*tail = gmatch(m, k, pos, depth + 1); *tail;) tail = &(*tail)->next;
        return out;
    case G_OPT:
        out = rnew(m, pos, NULL, NULL);
        out->next = gmatch(m, n->kid, pos, depth + 1);
        return out;
    case G_REP:
        for (cur = out = rnew(m, pos, NULL, NULL), tail = &out->next; cur; ) {
            res *next = NULL, **more = &next;
            for (c = cur; c; c = c->next)
                for (r = gmatch(m, n->kid, c->end, depth + 1); r; r = r->next)
                    if (r->end > c->end) more = join(m, c, r, more);
            *tail = next;
            while (*tail) tail = &(*tail)->next;
            cur = next;
        }
        return out;
    default: /* G_SEQ */
        cur = rnew(m, pos, NULL, NULL);
        for (k = n->kid; k && cur; k = k->next) {
            res *next = NULL, **more = &next;
            for (c = cur; c; c = c->next)
                for (r = gmatch(m, k, c->end, depth + 1); r; r = r->next) more = join(m, c, r, more);
            cur = next;
        }
        for (c = cur; c; c = c->next) {
            mark *slots = c->slots;
            for (const gslot *s = n->slots; s; s = s->next) {
                const mark *ref = c->refs;
                mark *v;
                while (ref && ref->rule != s->rule) ref = ref->next;
                if (s->rule && !ref) continue; /* key=$rule, and the rule matched nothing here */
                v = alloc(&m->mem, sizeof *v);
                v->key = s->key;
                v->val = s->rule ? ref->val : s->value;
                v->len = s->rule ? ref->len : (int)strlen(s->value);
                v->next = slots; /* put before the inner slots, so they win */
                slots = v;
            }
            tail = &(*tail = rnew(m, c->end, slots, c->refs))->next;
        }
        return out;
    }
}

/* A full match's slots as the app reads a local result's semantics:
 * {"request":{"domain","param":{"operation",...}}}; the first of a key counts. */
static void semantics(buf *b, const mark *slots) {
    int first = 1;
    cats(b, "{\"request\":{");
    for (const mark *v = slots; v; v = v->next)
        if (!strcmp(v->key, "domain")) {
            cats(b, "\"domain\":");
            catq(b, v->val, (size_t)v->len);
            cats(b, ",");
            break;
        }
    cats(b, "\"param\":{");
    for (const mark *v = slots; v; v = v->next) {
        const mark *w = slots;
        while (w != v && strcmp(w->key, v->key)) w = w->next;
        if (w != v || !strcmp(v->key, "domain")) continue;
        if (!first) cats(b, ",");
        first = 0;
        catq(b, v->key, strlen(v->key));
        cats(b, ":");
        catq(b, v->val, (size_t)v->len);
    }
    cats(b, "}}}");
}

/* The text with its white space left out, malloc'd. */
static char *squeeze(const char *text, size_t len) {
    char *out = malloc(len + 1), *o = out;
    for (size_t i = 0; i < len; i++)
        if (!strchr(" \t\r\n", text[i])) *o++ = text[i];
    *o = 0;
    return out;
}

/* The whole file, malloc'd and zero-ended, or NULL when it can't be read. */
static char *slurp(const char *path) {
    FILE *f = path ? fopen(path, "rb") : NULL;
    long size;
    char *src = NULL;
    if (f && !fseek(f, 0, SEEK_END) && (size = ftell(f)) >= 0 && !fseek(f, 0, SEEK_SET)) {
        src = calloc((size_t)size + 1, 1);
        if (fread(src, 1, (size_t)size, f) != (size_t)size) src[0] = 0;
    }
    if (f) fclose(f);
    return src;
}

/* Matches the heard text (white space left out) against $main of the grammar in the net file.
 * Appends ,"nbest":[..],"nbest_conf":[..],"post":{"sem","nbest_sem"} for the distinct
 * semantics of its full matches, and returns how many; 0 (nothing appended) when the text is
 * outside the grammar or the net file can't be read or parsed. */
static int recognise(buf *out, const char *net, const char *text, size_t len) {
    enum { MAX = 8 };
    gram g = {0};
    matcher m = {0};
    buf sem[MAX] = {{0}};
    int n = 0;
    char *said = squeeze(text, len), *src = slurp(net);
    const grule *main_rule;
    m.in = said;
    m.len = (int)strlen(said);
    if (src && m.len && (main_rule = gparse(&g, src))) {
        gnode ref = { .type = G_REF };
        ref.rule = main_rule;
        for (res *r = gmatch(&m, &ref, 0, 0); r && n < MAX; r = r->next) {
            int dup = 0;
            if (r->end != m.len) continue;
            semantics(&sem[n], r->slots);
            for (int i = 0; i < n; i++) dup |= !strcmp(sem[i].p, sem[n].p);
            if (dup) free(sem[n].p), sem[n] = (buf){0};
            else n++;
        }
    }
    if (n) {
        cats(out, ",\"nbest\":[");
        for (int i = 0; i < n; i++) cats(out, i ? "," : ""), catq(out, said, (size_t)m.len);
        cats(out, "],\"nbest_conf\":[");
        for (int i = 0; i < n; i++) cats(out, i ? ",1" : "1");
        cats(out, "],\"post\":{\"sem\":");
        cats(out, sem[0].p);
        cats(out, ",\"nbest_sem\":[");
        for (int i = 0; i < n; i++) cats(out, i ? "," : ""), cats(out, sem[i].p);
        cats(out, "]}");
    }
    for (int i = 0; i < n; i++) free(sem[i].p);
    release(g.mem);
    release(m.mem);
    free(src);
    free(said);
    return n;
}

/* The cloud dialog's app search: appends ,"search":{"results":[..]} with each app of the
 * catalogue (a JSON array of apps, at the file that $AIENGINE_APP_CATALOGUE names) whose title,
 * white space left out, appears in what was said; nothing when none does. */
static void app_search(buf *out, const char *said) {
    char *list = slurp(getenv("AIENGINE_APP_CATALOGUE"));
    const char *p = list && *ws(list) == '[' ? ws(ws(list) + 1) : NULL, *end;
    int n = 0;
    while (p && *p == '{' && (end = skip(p))) {
        char *title = str(member(p, "title")), *t = title ? squeeze(title, strlen(title)) : NULL;
        if (t && *t && strstr(said, t)) {
            cats(out, n++ ? "," : ",\"search\":{\"results\":[");
            cat(out, p, (size_t)(end - p));
        }
        free(t);
        free(title);
        p = ws(end);
        if (*p == ',') p = ws(p + 1);
    }
    if (n) cats(out, "]}");
    free(list);
}

/* ---- the answers computed at stop ---- */

/* The native recogniser answers only what its grammar matches, with conf 0 for the rest. */
static void speech_result(JNIEnv *env, engine *e) {
    buf b = {0}, sem = {0};
    char n[64];
    int heard = e->local ? recognise(&sem, e->net, e->text, e->tlen) : e->tlen > 0;
    if (e->vad_on && e->speech == 1) pushs(env, e, "{\"vad_status\":2}");
    record(&b, e);
    cats(&b, ",\"eof\":1,\"result\":{\"rec\":");
    catq(&b, e->text, e->tlen);
    cats(&b, ",\"input\":");
    catq(&b, e->text, e->tlen);
    snprintf(n, sizeof n, ",\"conf\":%d,\"wavtime\":%ld", heard ? 1 : 0, e->fed / 32);
    cats(&b, n);
    if (sem.p) cats(&b, sem.p);
    free(sem.p);
    cats(&b, ",\"eof\":1}");
    if (e->dialog) {
        char *said = squeeze(e->text, e->tlen);
        app_search(&b, said);
        free(said);
    }
    cats(&b, "}");
    pushs(env, e, b.p);
    free(b.p);
}

/* Cloud recognition streams what was said so far while the text comes in. */
static void partial_result(JNIEnv *env, engine *e) {
    buf b = {0};
    record(&b, e);
    cats(&b, ",\"eof\":0,\"result\":{\"var\":");
    catq(&b, e->text, e->tlen);
    cats(&b, ",\"eof\":0}}");
    pushs(env, e, b.p);
    free(b.p);
}

/* The stand-in's compiled grammar is the grammar text itself, once it parses. */
static void compile_grammar(JNIEnv *env, engine *e) {
    const char *req = member(e->cfg, "request");
    char *ebnf = str(member(req, "ebnf")), *path = str(member(req, "outputPath"));
    gram g = {0};
    int parsed = ebnf && gparse(&g, ebnf);
    FILE *f = parsed && path ? fopen(path, "wb") : NULL;
    int ok = f && fwrite(ebnf, 1, strlen(ebnf), f) == strlen(ebnf);
    if (f && fclose(f)) ok = 0;
    if (!parsed) {
        fail(env, e, 71005, g.err);
    } else if (ok) {
        buf b = {0};
        record(&b, e);
        cats(&b, ",\"eof\":1,\"result\":{\"outputPath\":");
        catq(&b, path, strlen(path));
        cats(&b, "}}");
        pushs(env, e, b.p);
        free(b.p);
    } else {
        fail(env, e, 71004, "cannot write outputPath");
    }
    release(g.mem);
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
    char *net;
    if (!cfg) return 0;
    s = (*env)->GetStringUTFChars(env, cfg, NULL);
    p = ws(s);
    ok = *p == '{' && skip(p);
    vad = ok && num(member(member(p, "vad"), "enable"), 0) == 1;
    net = ok ? str(member(member(member(p, "native"), "cn.asr.rec"), "netBinPath")) : NULL;
    (*env)->ReleaseStringUTFChars(env, cfg, s);
    if (!ok) return 0;
    e = calloc(1, sizeof *e);
    e->vad = vad;
    e->net = net;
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
    e->local = !strcmp(core, "cn.asr.rec") && arg && !strcmp(arg, "native");
    e->dialog = !strcmp(core, "cn.dlg.ita");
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
    free(e->net);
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

/* 6: last recordId; 4 (grammar text) and 7 (fused result to upload) are taken and not used;
 * anything else is not answered. */
JNIEXPORT jint JNICALL Java_com_quavador_AIEngine_aiengine_1opt(JNIEnv *env, jclass cls, jlong h, jint k, jbyteArray v, jint len) {
    char id[64];
    if (!v) return -1;
    switch (k) {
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
