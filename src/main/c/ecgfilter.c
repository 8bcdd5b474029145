/*
 * ecgfilter: the native side of com.nortevex.ecgalgorithm.FilterUtil.
 *
 * A handle is a slot of a small pool of filter instances. initECGFilter sets the library up,
 * getECGFilter(h) opens slot h, putECGFilter(h) closes it. Each instance filters the three ECG
 * channels (0.5 Hz high-pass twice for baseline wander, 50 Hz notch, 40 Hz low-pass), detects
 * R peaks on the first channel that has received data and derives heart rate from the RR
 * intervals, and respiration rate from the resp channel or, when none is fed, the ECG baseline.
 * ECG output is brought up to the 250 Hz drawing rate (125 Hz input gives two points a sample).
 * Samples equal to -32768 mark lost data: they output 0 and restart the filters afterwards.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <string.h>

#define MAX_FILTERS   8
#define DEFAULT_RATE  125
#define OUT_RATE      250
#define LOST_SAMPLE   (-32768)
#define MAX_WIN       64
#define N_RR          8
#define N_BREATH      4

typedef struct { double b0, b1, b2, a1, a2, x1, x2, y1, y2; } Biquad;

typedef struct {            /* R-peak detector on the filtered ECG (slope energy, adaptive threshold) */
    double d1, d2, win[MAX_WIN], wsum, peak;
    int wlen, wpos, armed, rr[N_RR], nrr;
    long lastBeat;
} Qrs;

typedef struct {            /* breath detector: band-pass, then zero crossings with hysteresis */
    Biquad hp, lp;
    double env;
    int primed, below, iv[N_BREATH], niv;
    long lastUp;
} Breath;

typedef struct {
    Biquad hp[2], notch, lp;  /* two high-pass sections: 0.3 Hz wander is cut about tenfold */
    double lastOut;
    int primed, fed;
    Qrs qrs;
} Channel;

typedef struct {
    int open, fs, respFed;
    long n;                 /* samples seen on the primary channel, the clock of both detectors */
    Channel ch[3];
    Breath breath;
} Filter;

static Filter pool[MAX_FILTERS];
static int initialised = 0, defaultRate = DEFAULT_RATE;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* ---- biquads (RBJ audio EQ cookbook) ---- */

static void biquadSet(Biquad *q, int type, double f0, double Q, int fs) {
    double w = 2 * M_PI * f0 / fs, c = cos(w), alpha = sin(w) / (2 * Q), a0 = 1 + alpha;
    if (type == 0) {        /* low-pass */
        q->b0 = q->b2 = (1 - c) / 2 / a0; q->b1 = (1 - c) / a0;
    } else if (type == 1) { /* high-pass */
        q->b0 = q->b2 = (1 + c) / 2 / a0; q->b1 = -(1 + c) / a0;
    } else {                /* notch */
        q->b0 = q->b2 = 1 / a0; q->b1 = -2 * c / a0;
    }
    q->a1 = -2 * c / a0; q->a2 = (1 - alpha) / a0;
}

/* Starts the filter as if x had always been its input, so a DC offset gives no transient. */
static void biquadPrime(Biquad *q, double x) {
    double y = x * (q->b0 + q->b1 + q->b2) / (1 + q->a1 + q->a2);
    q->x1 = q->x2 = x; q->y1 = q->y2 = y;
}

static double biquadRun(Biquad *q, double x) {
    double y = q->b0 * x + q->b1 * q->x1 + q->b2 * q->x2 - q->a1 * q->y1 - q->a2 * q->y2;
    q->x2 = q->x1; q->x1 = x; q->y2 = q->y1; q->y1 = y;
    return y;
}

/* ---- detectors ---- */

static void qrsReset(Qrs *d, int fs) {
    memset(d, 0, sizeof(*d));
    d->wlen = (int) (0.15 * fs);
    if (d->wlen < 1) d->wlen = 1;
    if (d->wlen > MAX_WIN) d->wlen = MAX_WIN;
    d->armed = 1;
    d->lastBeat = -1;
}

static void qrsRun(Qrs *d, double x, long n, int fs) {
    double slope = x - d->d2, m, thr;
    d->d2 = d->d1; d->d1 = x;
    d->wsum += slope * slope - d->win[d->wpos];
    d->win[d->wpos] = slope * slope;
    d->wpos = (d->wpos + 1) % d->wlen;
    m = d->wsum / d->wlen;
    d->peak *= pow(0.5, 1.0 / (2.0 * fs));          /* the reference halves in 2 s */
    if (m > d->peak) d->peak = m;
    thr = 0.3 * d->peak;
    if (m < 0.5 * thr) d->armed = 1;
    if (d->armed && m > thr && m > 0 && (d->lastBeat < 0 || n - d->lastBeat > fs / 4)) {
        long rr = d->lastBeat < 0 ? 0 : n - d->lastBeat;
        if (rr > 0 && rr <= 2 * fs) {                /* 30 bpm and faster */
            memmove(d->rr + 1, d->rr, (N_RR - 1) * sizeof(int));
            d->rr[0] = (int) rr;
            if (d->nrr < N_RR) d->nrr++;
        }
        d->lastBeat = n;
        d->armed = 0;
    }
}

static void breathReset(Breath *b, int fs) {
    memset(b, 0, sizeof(*b));
    biquadSet(&b->hp, 1, 0.05, 0.707, fs);
    biquadSet(&b->lp, 0, 0.7, 0.707, fs);
    b->lastUp = -1;
}

static void breathRun(Breath *b, double x, long n, int fs) {
    double s;
    if (!b->primed) { biquadPrime(&b->hp, x); biquadPrime(&b->lp, 0); b->primed = 1; }
    s = biquadRun(&b->lp, biquadRun(&b->hp, x));
    b->env *= pow(0.5, 1.0 / (10.0 * fs));          /* amplitude reference halves in 10 s */
    if (fabs(s) > b->env) b->env = fabs(s);
    if (s < -0.3 * b->env) b->below = 1;
    if (b->below && s > 0.3 * b->env) {              /* one breath per upward crossing */
        long iv = b->lastUp < 0 ? 0 : n - b->lastUp;
        if (iv >= fs && iv <= 15L * fs) {            /* 4 to 60 breaths a minute */
            memmove(b->iv + 1, b->iv, (N_BREATH - 1) * sizeof(int));
            b->iv[0] = (int) iv;
            if (b->niv < N_BREATH) b->niv++;
        }
        b->lastUp = n;
        b->below = 0;
    }
}

/* Rate a minute from the mean of the last intervals; 0 when too few or the last one is stale. */
static int rateOf(const int *iv, int count, long last, long n, int fs, long maxGap) {
    long sum = 0;
    int i;
    if (count < 2 || last < 0) return 0;
    for (i = 0; i < count; i++) sum += iv[i];
    if (n - last > maxGap || n - last > 2 * sum / count + fs) return 0;
    return (int) lround(60.0 * fs * count / sum);
}

/* ---- filter instances ---- */

static void filterReset(Filter *f) {
    int c;
    f->n = 0;
    f->respFed = 0;
    for (c = 0; c < 3; c++) {
        Channel *ch = &f->ch[c];
        double lp = 40.0 < 0.45 * f->fs ? 40.0 : 0.45 * f->fs;
        memset(ch, 0, sizeof(*ch));
        biquadSet(&ch->hp[0], 1, 0.5, 0.707, f->fs);
        ch->hp[1] = ch->hp[0];
        if (50.0 < 0.45 * f->fs) biquadSet(&ch->notch, 2, 50.0, 5.0, f->fs);
        else ch->notch.b0 = 1;                       /* mains above the band: pass through */
        biquadSet(&ch->lp, 0, lp, 0.707, f->fs);
        qrsReset(&ch->qrs, f->fs);
    }
    breathReset(&f->breath, f->fs);
}

static Filter *lookup(int h) {
    return h >= 0 && h < MAX_FILTERS && pool[h].open ? &pool[h] : NULL;
}

/* The channel that drives the detectors: the first one that has received data. */
static int primary(const Filter *f) {
    int c;
    for (c = 0; c < 3; c++) if (f->ch[c].fed) return c;
    return -1;
}

static double channelRun(Filter *f, int c, int x) {
    Channel *ch = &f->ch[c];
    double y;
    int isPrimary;
    ch->fed = 1;
    isPrimary = primary(f) == c;
    if (isPrimary) f->n++;
    if (x == LOST_SAMPLE) {                          /* gap: flat output, no RR across it */
        ch->primed = 0;
        ch->qrs.lastBeat = -1;
        if (isPrimary && !f->respFed) f->breath.primed = 0;
        return 0;
    }
    if (!ch->primed) {
        biquadPrime(&ch->hp[0], x); biquadPrime(&ch->hp[1], 0);
        biquadPrime(&ch->notch, 0); biquadPrime(&ch->lp, 0);
        ch->lastOut = 0;
        ch->primed = 1;
    }
    y = biquadRun(&ch->lp, biquadRun(&ch->notch, biquadRun(&ch->hp[1], biquadRun(&ch->hp[0], x))));
    if (isPrimary) {
        qrsRun(&ch->qrs, y, f->n, f->fs);
        if (!f->respFed) breathRun(&f->breath, x - ch->hp[1].y1, f->n, f->fs);  /* the wander removed */
    }
    return y;
}

static jintArray filterChannel(JNIEnv *env, jint h, jintArray data, int c) {
    Filter *f;
    jint *in, *out;
    jintArray result = NULL;
    jsize len, i;
    int k, j;
    if (data == NULL) return NULL;
    len = (*env)->GetArrayLength(env, data);
    in = (*env)->GetIntArrayElements(env, data, NULL);
    if (in == NULL) return NULL;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL) {
        k = f->fs < OUT_RATE ? OUT_RATE / f->fs : 1;
        result = (*env)->NewIntArray(env, len * k);
        out = result ? (*env)->GetIntArrayElements(env, result, NULL) : NULL;
        if (out != NULL) {
            for (i = 0; i < len; i++) {              /* linear interpolation up to the out rate */
                double prev = f->ch[c].lastOut, y = channelRun(f, c, in[i]);
                for (j = 1; j <= k; j++) out[i * k + j - 1] = (jint) lround(prev + (y - prev) * j / k);
                f->ch[c].lastOut = y;
            }
            (*env)->ReleaseIntArrayElements(env, result, out, 0);
        }
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, data, in, JNI_ABORT);
    return result;
}

/* ---- JNI ---- */

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_nortevex_ecgalgorithm_FilterUtil_##name

JNI(jint, initECGFilter)(JNIEnv *env, jobject o, jint freq) {
    pthread_mutex_lock(&lock);
    defaultRate = freq >= 50 && freq <= 1000 ? freq : DEFAULT_RATE;   /* below 50: the default rate */
    initialised = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNI(jint, getECGFilter)(JNIEnv *env, jobject o, jint h) {
    jint r = -1;
    pthread_mutex_lock(&lock);
    if (initialised && h >= 0 && h < MAX_FILTERS) {
        if (!pool[h].open) {
            pool[h].open = 1;
            pool[h].fs = defaultRate;
            filterReset(&pool[h]);
        }
        r = h;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(void, putECGFilter)(JNIEnv *env, jobject o, jint h) {
    pthread_mutex_lock(&lock);
    if (lookup(h)) pool[h].open = 0;
    pthread_mutex_unlock(&lock);
}

JNI(void, resetFilter)(JNIEnv *env, jobject o, jint h) {
    Filter *f;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL) filterReset(f);
    pthread_mutex_unlock(&lock);
}

JNI(jint, setSignalSreq)(JNIEnv *env, jobject o, jint h, jint rate) {
    Filter *f;
    jint r = -1;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL && rate >= 50 && rate <= 1000) {
        if (f->fs != rate) {                         /* new coefficients, so the history restarts */
            f->fs = rate;
            filterReset(f);
        }
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(jint, regetfilter)(JNIEnv *env, jobject o, jint h, jint leadoff) {
    Filter *f;
    jint r = -1;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL) {
        if (leadoff) filterReset(f);                 /* lead off: drop history and rates */
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(jintArray, getECGDataCh1)(JNIEnv *env, jobject o, jint h, jintArray d) { return filterChannel(env, h, d, 0); }
JNI(jintArray, getECGDataCh2)(JNIEnv *env, jobject o, jint h, jintArray d) { return filterChannel(env, h, d, 1); }
JNI(jintArray, getECGDataCh3)(JNIEnv *env, jobject o, jint h, jintArray d) { return filterChannel(env, h, d, 2); }

/* Resp channel: band-passed (0.05-0.7 Hz) breathing wave, one point a sample; feeds the breath rate. */
JNI(jintArray, getECGDataResp)(JNIEnv *env, jobject o, jint h, jintArray data) {
    Filter *f;
    jint *in, *out;
    jintArray result = NULL;
    jsize len, i;
    if (data == NULL) return NULL;
    len = (*env)->GetArrayLength(env, data);
    in = (*env)->GetIntArrayElements(env, data, NULL);
    if (in == NULL) return NULL;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL && (result = (*env)->NewIntArray(env, len)) != NULL
            && (out = (*env)->GetIntArrayElements(env, result, NULL)) != NULL) {
        if (!f->respFed) { breathReset(&f->breath, f->fs); f->respFed = 1; }
        for (i = 0; i < len; i++) {
            if (primary(f) < 0) f->n++;              /* no ECG clock: the resp samples are it */
            if (in[i] == LOST_SAMPLE) { out[i] = 0; f->breath.primed = 0; continue; }
            breathRun(&f->breath, in[i], f->n, f->fs);
            out[i] = (jint) lround(f->breath.lp.y1);
        }
        (*env)->ReleaseIntArrayElements(env, result, out, 0);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseIntArrayElements(env, data, in, JNI_ABORT);
    return result;
}

/* Beats a minute, 0 while there is no steady rhythm, -1 for an unknown handle. */
JNI(jint, getHeartRate)(JNIEnv *env, jobject o, jint h) {
    Filter *f;
    jint r = -1;
    int c;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL) {
        Qrs *q = (c = primary(f)) < 0 ? NULL : &f->ch[c].qrs;
        r = q == NULL ? 0 : rateOf(q->rr, q->nrr, q->lastBeat, f->n, f->fs, 3L * f->fs);
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* Breaths a minute, 0 while there is no steady breathing, -1 for an unknown handle. */
JNI(jint, getRespRate)(JNIEnv *env, jobject o, jint h) {
    Filter *f;
    jint r = -1;
    pthread_mutex_lock(&lock);
    if ((f = lookup(h)) != NULL)
        r = rateOf(f->breath.iv, f->breath.niv, f->breath.lastUp, f->n, f->fs, 20L * f->fs);
    pthread_mutex_unlock(&lock);
    return r;
}

JNI(jstring, GetAlgVer)(JNIEnv *env, jobject o) {
    return (*env)->NewStringUTF(env, "ecgfilter 1.0");
}
