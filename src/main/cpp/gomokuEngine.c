/*
 * gomokuEngine.c: the project's own Gomoku engine, the native side of
 * dorvebex.games.turnBasedGames.gomoku.GomokuEngine (JNI, pthreads).
 * Five or more in a row wins. The search is an iterative deepening alpha-beta over the
 * best-rated empty cases near the stones; the evaluation sums every line of five cases
 * that holds the stones of one side only. Engines live in a small table keyed by their Java object.
 */
#include <jni.h>
#include <pthread.h>
#include <stddef.h>
#include <string.h>
#include <time.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_dorvebex_games_turnBasedGames_gomoku_GomokuEngine_##name
#define MAXC (13 * 13)
#define SLOTS 16
#define WIN 1000000
#define INF (WIN + 1)
#define FORCED (1 << 28)

typedef struct {
	jweak owner;			/* the Java object; NULL for a free slot */
	int ready, running;		/* mutex made; a runEngine loop is active */
	pthread_mutex_t lock;
	pthread_cond_t cond;
	/* from here on cleared by createNativeEngine */
	int dim, level, toMove, ms, quit, paused, pending, searching, stop, done, gen;
	int best, score, book, result;
	signed char board[MAXC];	/* the position of setStatus: -1 empty, 0 or 1 a stone */
	/* search data, touched by the engine thread only */
	signed char b[MAXC];
	int edge, lv, side, tot[2], fours[2], width, myGen, abort;
	long long nodes, deadline;
	unsigned seed;
} Engine;

static Engine g_engines[SLOTS];
static pthread_mutex_t g_table = PTHREAD_MUTEX_INITIALIZER;
static const int DR[4] = {0, 1, 1, 1}, DC[4] = {1, 0, 1, -1};
static const int VAL[6] = {0, 1, 6, 40, 300, 300};	/* worth of a clean line of five holding k stones */

static long long now(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* Counts each side's stones in the five cases from (r,c) along d; 0 when they leave the board. */
static int count5(const signed char *b, int dim, int r, int c, int d, int n[2])
{
	int i, er = r + 4 * DR[d], ec = c + 4 * DC[d];
	if (r < 0 || c < 0 || c >= dim || er >= dim || ec < 0 || ec >= dim)
		return 0;
	n[0] = n[1] = 0;
	for (i = 0; i < 5; i++) {
		int v = b[(r + i * DR[d]) * dim + c + i * DC[d]];
		if (v >= 0)
			n[v]++;
	}
	return 1;
}

/* True when side s has a line of five holding `need` of its stones and none of the other's. */
static int hasLine(const signed char *b, int dim, int s, int need)
{
	int r, c, d, n[2];
	for (r = 0; r < dim; r++)
		for (c = 0; c < dim; c++)
			for (d = 0; d < 4; d++)
				if (count5(b, dim, r, c, d, n) && n[s] == need && !n[1 - s])
					return 1;
	return 0;
}

/* Adds (sign 1) or removes (sign -1) the worth of every line of five through case k. */
static void account(Engine *e, int k, int sign)
{
	int d, i, s, n[2], r = k / e->edge, c = k % e->edge;
	for (d = 0; d < 4; d++)
		for (i = 0; i < 5; i++)
			if (count5(e->b, e->edge, r - i * DR[d], c - i * DC[d], d, n))
				for (s = 0; s < 2; s++)
					if (!n[1 - s]) {
						e->tot[s] += sign * VAL[n[s]];
						e->fours[s] += sign * (n[s] == 4);
					}
}

static void put(Engine *e, int k, int v)
{
	account(e, k, -1);
	e->b[k] = v;
	account(e, k, 1);
}

/* Rating of case k for the side to move: what it gains there plus what it denies the other. */
static int rate(Engine *e, int k)
{
	int d, i, n[2], me = e->side, op = 1 - me, score = 0, block = 0, r = k / e->edge, c = k % e->edge;
	for (d = 0; d < 4; d++)
		for (i = 0; i < 5; i++)
			if (count5(e->b, e->edge, r - i * DR[d], c - i * DC[d], d, n)) {
				if (!n[op]) {
					if (n[me] == 4)
						return 2 * FORCED;	/* makes five */
					score += VAL[n[me] + 1] - VAL[n[me]];
				}
				if (!n[me]) {
					block |= n[op] == 4;
					score += VAL[n[op] + 1] - VAL[n[op]];
				}
			}
	return block ? FORCED + score : score;
}

/* The best `width` empty cases near stones, best first; only the winning or blocking ones when such exist. */
static int gen(Engine *e, int *list, int width)
{
	int k, r, c, i, n = 0, s, dim = e->edge, sc[MAXC];
	char near[MAXC] = {0};
	for (k = 0; k < dim * dim; k++)
		if (e->b[k] >= 0)
			for (r = k / dim - 2; r <= k / dim + 2; r++)
				for (c = k % dim - 2; c <= k % dim + 2; c++)
					if (r >= 0 && r < dim && c >= 0 && c < dim)
						near[r * dim + c] = 1;
	for (k = 0; k < dim * dim; k++) {
		if (e->b[k] >= 0 || !near[k])
			continue;
		s = rate(e, k);
		if (n == width && s <= sc[n - 1])
			continue;
		for (i = n < width ? n++ : n - 1; i > 0 && sc[i - 1] < s; i--) {
			sc[i] = sc[i - 1];
			list[i] = list[i - 1];
		}
		sc[i] = s;
		list[i] = k;
	}
	if (n && sc[0] >= FORCED)
		for (i = 1; i < n; i++)
			if (sc[i] < FORCED)
				n = i;
	return n;
}

/* Every 1024 nodes: waits while paused, then tells whether the search must end. */
static int stopped(Engine *e)
{
	pthread_mutex_lock(&e->lock);
	if (e->paused && !e->stop && !e->quit && e->gen == e->myGen) {
		long long t = now();
		while (e->paused && !e->stop && !e->quit && e->gen == e->myGen)
			pthread_cond_wait(&e->cond, &e->lock);
		e->deadline += now() - t;
	}
	e->abort = e->stop || e->quit || e->gen != e->myGen || now() > e->deadline;
	pthread_mutex_unlock(&e->lock);
	return e->abort;
}

/* Negamax alpha-beta; a single forced reply does not use up depth. */
static int search(Engine *e, int depth, int alpha, int beta, int ply)
{
	int list[MAXC], n, i, v, best = -INF, me = e->side;
	if (e->fours[me])
		return WIN - ply;
	if (depth <= 0 || ply > 40)
		return e->tot[me] - e->tot[1 - me];
	if ((++e->nodes & 1023) == 0)
		stopped(e);
	if (e->abort || !(n = gen(e, list, e->width)))
		return 0;
	for (i = 0; i < n && best < beta; i++) {
		put(e, list[i], me);
		e->side = 1 - me;
		v = -search(e, n == 1 ? depth : depth - 1, -beta, -(alpha > best ? alpha : best), ply + 1);
		e->side = me;
		put(e, list[i], -1);
		if (e->abort)
			return 0;
		if (v > best)
			best = v;
	}
	return best;
}

static void publish(Engine *e, int move, int score)
{
	pthread_mutex_lock(&e->lock);
	e->best = move;
	e->score = score;
	pthread_mutex_unlock(&e->lock);
}

/* The search for the side to move on e->b: deeper, wider and less random as the level grows. */
static void think(Engine *e)
{
	int list[MAXC], n, d, i, v, a, bestv, bi, lv = e->lv, k;
	int maxDepth = 1 + lv / 12, noise = lv < 60 ? (60 - lv) / 2 : 0;
	signed char src[MAXC];
	memcpy(src, e->b, sizeof src);
	memset(e->b, -1, sizeof e->b);
	e->tot[0] = e->tot[1] = e->fours[0] = e->fours[1] = e->abort = 0;
	for (k = 0; k < e->edge * e->edge; k++)
		if (src[k] >= 0)
			put(e, k, src[k]);
	e->width = 3 + lv / 10;
	n = gen(e, list, e->width + 6);
	publish(e, n ? list[0] : -1, e->fours[e->side] ? WIN : 0);
	if (n <= 1 || e->fours[e->side])
		return;
	for (d = 1; d <= maxDepth; d++) {
		bestv = -INF;
		bi = -1;
		for (i = 0; i < n; i++) {
			put(e, list[i], e->side);
			e->side ^= 1;
			a = noise ? -INF : bestv;
			v = -search(e, d - 1, -INF, -a, 1);
			e->side ^= 1;
			put(e, list[i], -1);
			if (e->abort)
				break;
			if (noise && v > -WIN / 2 && v < WIN / 2) {
				e->seed = e->seed * 1103515245u + 12345u;
				v += (e->seed >> 16) % (noise + 1);
			}
			if (v > bestv) {
				bestv = v;
				bi = i;
				publish(e, list[i], v);
			}
		}
		for (; bi > 0; bi--) {	/* the best move is tried first in the next iteration */
			k = list[bi];
			list[bi] = list[bi - 1];
			list[bi - 1] = k;
		}
		if (e->abort || bestv >= WIN / 2 || bestv <= -WIN / 2)
			break;
	}
}

/* Slot of obj; the table lock is held. */
static Engine *find(JNIEnv *env, jobject obj)
{
	int i;
	for (i = 0; i < SLOTS; i++)
		if (g_engines[i].owner && (*env)->IsSameObject(env, g_engines[i].owner, obj))
			return &g_engines[i];
	return NULL;
}

/* The engine of obj, returned locked, or NULL. */
static Engine *take(JNIEnv *env, jobject obj)
{
	Engine *e;
	pthread_mutex_lock(&g_table);
	if ((e = find(env, obj)))
		pthread_mutex_lock(&e->lock);
	pthread_mutex_unlock(&g_table);
	return e;
}

static void release(Engine *e)
{
	pthread_mutex_unlock(&e->lock);
}

FN(void, createNativeEngine)(JNIEnv *env, jobject obj, jint dim, jint level, jstring docsPath)
{
	Engine *e, *s;
	int i;
	pthread_mutex_lock(&g_table);
	e = find(env, obj);
	for (i = 0; !e && i < SLOTS; i++) {	/* a free slot, a collected owner's or an ended loop's */
		s = &g_engines[i];
		if (!s->owner || (!s->running && (s->quit || (*env)->IsSameObject(env, s->owner, NULL))))
			e = s;
	}
	if (!e) {
		pthread_mutex_unlock(&g_table);
		return;
	}
	if (!e->ready) {
		pthread_mutex_init(&e->lock, NULL);
		pthread_cond_init(&e->cond, NULL);
		e->ready = 1;
	}
	pthread_mutex_lock(&e->lock);
	if (!e->owner || !(*env)->IsSameObject(env, e->owner, obj)) {
		if (e->owner)
			(*env)->DeleteWeakGlobalRef(env, e->owner);
		e->owner = (*env)->NewWeakGlobalRef(env, obj);
	}
	memset(&e->dim, 0, sizeof(Engine) - offsetof(Engine, dim));
	e->dim = dim;
	e->level = level;
	memset(e->board, -1, sizeof e->board);
	e->best = e->result = -1;
	e->seed = (unsigned)now() + (unsigned)(e - g_engines);
	release(e);
	pthread_mutex_unlock(&g_table);
}

/* The int at off in obj's engine, or v without engine; set 1 stores v there, set 2 flips it, and wakes the engine thread. */
static int field(JNIEnv *env, jobject obj, size_t off, int set, int v)
{
	Engine *e = take(env, obj);
	int *p;
	if (!e)
		return v;
	p = (int *)((char *)e + off);
	if (set) {
		*p = set > 1 ? !*p : v;
		pthread_cond_broadcast(&e->cond);
	}
	v = *p;
	release(e);
	return v;
}

FN(void, setNativeLevel)(JNIEnv *env, jobject obj, jint level)
{
	field(env, obj, offsetof(Engine, level), 1, level);
}

/* The position and side to move of the GomokuState, and n, the time per move in ms. */
FN(void, setStatus)(JNIEnv *env, jobject obj, jobject status, jint n)
{
	jclass cls = (*env)->GetObjectClass(env, status);
	jbyteArray arr = (*env)->GetObjectField(env, status, (*env)->GetFieldID(env, cls, "m_vnBoard", "[B"));
	Engine *e = take(env, obj);
	if (e) {
		e->dim = (*env)->GetIntField(env, status, (*env)->GetFieldID(env, cls, "m_nEdgeSize", "I"));
		(*env)->GetByteArrayRegion(env, arr, 0, e->dim * e->dim, (jbyte *)e->board);
		e->toMove = (*env)->GetIntField(env, status, (*env)->GetFieldID(env, cls, "m_nPlayerToMove", "I"));
		e->ms = n;
		release(e);
	}
}

FN(void, changePlayerToMove)(JNIEnv *env, jobject obj)
{
	field(env, obj, offsetof(Engine, toMove), 2, 0);
}

/* 3 the side to move has lost, 1 it has won (or wins in one move when asked), 2 draw, 0 none. */
FN(jint, internalCheckWinDrawLose)(JNIEnv *env, jobject obj, jboolean oneMoveMissing)
{
	Engine *e = take(env, obj);
	int r = 0, s;
	if (!e)
		return 0;
	s = e->toMove;
	if (hasLine(e->board, e->dim, 1 - s, 5))
		r = 3;
	else if (hasLine(e->board, e->dim, s, 5) || (oneMoveMissing && hasLine(e->board, e->dim, s, 4)))
		r = 1;
	else if (!memchr(e->board, (unsigned char)-1, e->dim * e->dim))
		r = 2;
	release(e);
	return r;
}

/* [0] = end index, then every empty case; none when someone has five. */
FN(jshortArray, internalComputeMoveList)(JNIEnv *env, jobject obj)
{
	jshort moves[MAXC + 1];
	jshortArray arr;
	int k, n = 1;
	Engine *e = take(env, obj);
	if (e) {
		if (!hasLine(e->board, e->dim, 0, 5) && !hasLine(e->board, e->dim, 1, 5))
			for (k = 0; k < e->dim * e->dim; k++)
				if (e->board[k] < 0)
					moves[n++] = k;
		release(e);
	}
	moves[0] = n;
	if ((arr = (*env)->NewShortArray(env, n)))
		(*env)->SetShortArrayRegion(env, arr, 0, n, moves);
	return arr;
}

FN(void, setComputing)(JNIEnv *env, jobject obj, jboolean mustPlay, jboolean immediately)
{
	Engine *e = take(env, obj);
	if (!e)
		return;
	if (mustPlay && immediately)
		e->stop = e->searching;
	else {
		e->gen++;	/* a running search ends without delivering */
		e->pending = e->done = e->book = 0;
		if (mustPlay && !memchr(e->board, 0, e->dim * e->dim) && !memchr(e->board, 1, e->dim * e->dim)) {
			e->best = e->result = (e->dim / 2) * e->dim + e->dim / 2;	/* the centre of an empty board */
			e->score = 0;
			e->book = e->done = 1;
		}
		else if (mustPlay) {
			e->pending = 1;
			e->best = -1;
		}
	}
	pthread_cond_broadcast(&e->cond);
	release(e);
}

FN(void, setPause)(JNIEnv *env, jobject obj, jboolean paused, jboolean bgdPreIndexLoading)
{
	field(env, obj, offsetof(Engine, paused), 1, paused);
}

FN(void, exits)(JNIEnv *env, jobject obj)
{
	field(env, obj, offsetof(Engine, quit), 1, 1);
}

/* The engine thread: waits for a search, runs it on its own copy, stores the move; ends on exits(). */
FN(void, runEngine)(JNIEnv *env, jobject obj)
{
	Engine *e;
	pthread_mutex_lock(&g_table);
	if ((e = find(env, obj)) && !e->running && !e->quit)
		e->running = 1;
	else
		e = NULL;
	pthread_mutex_unlock(&g_table);
	if (!e)
		return;
	pthread_mutex_lock(&e->lock);
	while (!e->quit) {
		if (!e->pending || e->paused) {
			pthread_cond_wait(&e->cond, &e->lock);
			continue;
		}
		e->pending = e->stop = 0;
		e->searching = 1;
		e->myGen = e->gen;
		memcpy(e->b, e->board, sizeof e->b);
		e->side = e->toMove;
		e->edge = e->dim;
		e->lv = e->level;
		e->deadline = now() + e->ms - 200;	/* the answer is back within the time per move */
		pthread_mutex_unlock(&e->lock);
		think(e);
		pthread_mutex_lock(&e->lock);
		e->searching = 0;
		if (e->gen == e->myGen && !e->quit) {
			e->result = e->best;
			e->done = 1;
		}
	}
	release(e);
	pthread_mutex_lock(&g_table);
	e->running = 0;
	pthread_mutex_unlock(&g_table);
}

/* The finished search's move, once; -1 while none. */
FN(jint, internalGetMove)(JNIEnv *env, jobject obj)
{
	Engine *e = take(env, obj);
	int r = -1;
	if (e) {
		if (e->done) {
			r = e->result;
			e->done = 0;
		}
		release(e);
	}
	return r;
}

FN(jint, internalGetBestMoveIfPresent)(JNIEnv *env, jobject obj)
{
	return field(env, obj, offsetof(Engine, best), 0, -1);
}

FN(jint, getCurrentScore)(JNIEnv *env, jobject obj)
{
	return field(env, obj, offsetof(Engine, score), 0, 0);
}

FN(jboolean, bestMoveIsBookMove)(JNIEnv *env, jobject obj)
{
	return field(env, obj, offsetof(Engine, book), 0, 0);
}
