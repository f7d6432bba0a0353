/*
 * Implements an LZ match finder together with a multi-threaded variant of it. A window of bytes is
 * indexed by hash heads and by per-position binary-tree or hash-chain links, all held in one int
 * array. For each input position the finder writes (length, distance - 1) pairs into a caller's
 * distances array. The single-threaded finders advance one position at a time, and MovePos and
 * CheckLimits renormalize the 32-bit positions, compact the window and refill it. In the threaded
 * variant a hash thread fills blocks of hash heads and a bt thread turns them into per-position
 * match lists in hashBuf, which the reading thread consumes. TElMtSync objects coordinate the
 * threads through semaphore, event and critical-section helpers written in a C calling style.
 * Function tables refer to these static methods by name and parameter types, so renaming or
 * re-typing them breaks the tables.
 */
package ObnoRix.Base;

import java.lang.reflect.Array;
import java.util.concurrent.Semaphore;

public final class SBLzmaCommon {

	/**
	 * Allocator handles built from method names and parameter type lists; they must match
	 * szAlloc(Class, int) and szFree(Object) exactly, or the lookups made through g_Alloc fail.
	 */
	public static ISzAlloc g_Alloc = new ISzAlloc(new TAlloc(SBLzmaCommon.class, "szAlloc", new Class<?>[] {
		Class.class,
		int.class
	}), new TFree(SBLzmaCommon.class, "szFree", new Class<?>[] {
		Object.class
	}));

	// C-like routines

	public static final int handleToWRes(Object handle) {
		// Result codes follow a C-style convention where 0 means success; a null handle maps to
		// getError(), which is 1.
		return handle == null ? getError() : 0;
	}

	public static final int boolToWRes(boolean value) {
		return !value ? getError() : 0;
	}

	/**
	 * The critical-section helpers take one-element arrays as out parameters so that Init can
	 * store a new object in the caller's slot; callers copy the slot back into their field
	 * afterwards.
	 */
	public static final void criticalSection_Enter(TElCriticalSection[] cs) {
		cs[0].acquire();
	}

	/**
	 * Always reports 0, because the section is created unconditionally.
	 */
	public static final int criticalSection_Init(TElCriticalSection[] cs) {
		cs[0] = new TElCriticalSection();
		return 0;
	}

	public static final void criticalSection_Leave(TElCriticalSection[] cs) {
		cs[0].release();
	}

	public static final void criticalSection_Delete(TElCriticalSection[] cs) {
		/* Java mutexes do not need to be destroyed */
	}

	/**
	 * Dispatch uses the exact runtime class, so a subclass of Semaphore fails both tests and gets
	 * the exception. For an auto-reset event the permit is released only while none is available,
	 * which keeps the count at 0 or 1: setting an already signaled event twice still lets only one
	 * waiter through.
	 */
	public static final int event_Set(Object handle) throws Exception {
		if (handle.getClass().equals(Class.forName("java.util.concurrent.Semaphore"))) {
			java.util.concurrent.Semaphore h1 = (java.util.concurrent.Semaphore)handle;
			if (h1.availablePermits() == 0) {
				h1.release();
			}
		}
		else if (handle.getClass().equals(Class.forName("ManualResetEvent"))) {
			ManualResetEvent h1 = (ManualResetEvent)handle;
			h1.set();
		}
		else {
			throw new Exception("Invalid typecast");
		}

		return 0;
	}

	/**
	 * Draining every permit returns an auto-reset event to the unsignaled state, whatever its
	 * count was.
	 */
	public static final int event_Reset(Object handle) throws Exception {
		if (handle.getClass().equals(Class.forName("java.util.concurrent.Semaphore"))) {
			java.util.concurrent.Semaphore h1 = (java.util.concurrent.Semaphore)handle;
			h1.drainPermits();
		}
		else if (handle.getClass().equals(Class.forName("ManualResetEvent"))) {
			ManualResetEvent h1 = (ManualResetEvent)handle;
			h1.reset();
		}
		else {
			throw new Exception("Invalid typecast");
		}

		return 0;
	}

	/**
	 * For a Semaphore handle, acquire consumes the permit, so a successful wait also resets the
	 * event; this is the auto-reset behaviour that the sync handshakes rely on.
	 */
	public static final int event_Wait(Object handle) throws Exception {
		if (handle.getClass().equals(Class.forName("java.util.concurrent.Semaphore"))) {
			java.util.concurrent.Semaphore h1 = (java.util.concurrent.Semaphore)handle;
			h1.acquire();
		}
		else if (handle.getClass().equals(Class.forName("ManualResetEvent"))) {
			ManualResetEvent h1 = (ManualResetEvent)handle;
			h1.waitOne();
		}
		else {
			throw new Exception("Invalid typecast");
		}

		return 0;
	}

	/**
	 * An auto-reset event is a Semaphore starting with 1 permit if signaled and 0 if not; a
	 * manual-reset event is a ManualResetEvent. The slot now holds a new object, so handleToWRes
	 * returns 0.
	 */
	public static final int event_Create(Object[] handlePtr, boolean manualReset, boolean initialSignaledState) {
		if (!manualReset) {
			// auto-reset event -> implement using Semaphore class
			if (!initialSignaledState) {
				handlePtr[0] = new java.util.concurrent.Semaphore(0);
			}
			else {
				handlePtr[0] = new java.util.concurrent.Semaphore(1);
			}
		}
		else {
			// manual-reset event -> implement using ManualResetEvent class
			handlePtr[0] = new ManualResetEvent(initialSignaledState);
		}

		return handleToWRes(handlePtr[0]);
	}

	public static final int manualResetEvent_Create(Object[] event, boolean initialSignaledState) {
		return event_Create(event, true, initialSignaledState);
	}

	public static final int manualResetEvent_CreateNotSignaled(Object[] event) {
		return manualResetEvent_Create(event, false);
	}

	/**
	 * A null slot is the "not created" state that event_IsCreated tests for.
	 */
	public static final void event_Construct(Object[] handlePtr) {
		handlePtr[0] = null;
	}

	public static final boolean event_IsCreated(Object handle) {
		return !(handle == null);
	}

	/**
	 * The handle is passed to SBUtils.freeAndNil inside a fresh two-element array, so the caller's
	 * own field is not changed here and keeps its reference.
	 */
	public static final void event_Close(Object handle) {
		Object[] tmpObj = {
				handle,
				handle
		};
		SBUtils.freeAndNil(tmpObj);
	}

	public static final int handlePtr_Close(Object handle) {
		return 0;
	}

	public static final int autoResetEvent_Create(Object[] handlePtr, boolean initialSignaledState) {
		return event_Create(handlePtr, false, initialSignaledState);
	}

	public static final int autoResetEvent_CreateNotSignaled(Object[] event) {
		return autoResetEvent_Create(event, false);
	}

	/**
	 * The new thread gets startAddress and parameter; because the slot is non-null afterwards,
	 * handleToWRes yields 0.
	 */
	public static final int thread_Create(TElLZFindThread[] thread, THREAD_FUNC_TYPE startAddress, Object parameter) {
		thread[0] = new TElLZFindThread(startAddress, parameter, false);
		return handleToWRes(thread[0]);
	}

	/**
	 * Closing ends the thread through terminate(); mtSync_Destruct calls this only after
	 * thread_Wait has returned.
	 */
	public static final void thread_Close(TElLZFindThread[] thread) {
		thread[0].terminate();
	}

	public static final void thread_Construct(TElLZFindThread[] thread) {
	}

	public static final boolean thread_WasCreated(TElLZFindThread[] thread) {
		return !(thread[0] == null);
	}

	/**
	 * Blocks until the thread object's waitFor returns; the result is always 0.
	 */
	public static final int thread_Wait(TElLZFindThread[] thread) {
		thread[0].waitFor();
		return 0;
	}

	/**
	 * Emulates a semaphore with an initial and a maximum count: it starts with maximumCount
	 * permits and acquires maximumCount - initialCount of them. For example, mtSync_Create2 with
	 * numBlocks 8 passes (8, 9) for the free semaphore, leaving 8 permits, and (0, 9) for the
	 * filled semaphore, leaving 0. The loop counts down with != and so requires initialCount <=
	 * maximumCount. A Java Semaphore has no upper bound, so maximumCount only sets the starting
	 * pool.
	 */
	public static final int semaphore_Create(java.util.concurrent.Semaphore[] s, int initialCount, int maximumCount) throws InterruptedException {
		s[0] = new java.util.concurrent.Semaphore(maximumCount, false);
		for (int i = maximumCount - initialCount; i != 0; i--) {
			s[0].acquire();
		}

		return handleToWRes(s[0]);
	}

	public static final void semaphore_Construct(java.util.concurrent.Semaphore[] s) {
	}

	/**
	 * prevCount receives the permit count before the release, as in a C-style release that reports
	 * the previous count.
	 */
	public static final int semaphore_Release(java.util.concurrent.Semaphore[] s, int releaseCount, int[] prevCount) {
		prevCount[0] = s[0].availablePermits();
		s[0].release(releaseCount);
		return 0;
	}

	public static final int semaphore_ReleaseN(java.util.concurrent.Semaphore[] s, int num) {
		s[0].release(num);
		return 0;
	}

	public static final int semaphore_Release1(java.util.concurrent.Semaphore[] s) {
		s[0].release(1);
		return 0;
	}

	public static final int semaphore_Wait(java.util.concurrent.Semaphore[] s) throws InterruptedException {
		s[0].acquire();
		return 0;
	}

	public static final void semaphore_Close(java.util.concurrent.Semaphore[] s) {
	}

	public static final int handle_WaitObject(Object handle) {
		return 0;
	}

	/**
	 * Every failure path in the handle helpers reports this value, 1.
	 */
	public static final int getError() {
		return 1;
	}

	/**
	 * c is an array class, such as the one returned by p.hashBuf.getClass(); the new array uses
	 * its component type. For example, int[].class with size 5 gives a zero-filled int[5]. A size
	 * of 0 yields null, which callers measure as length 0 and treat as an allocation failure.
	 */
	public static final Object szAlloc(Class c, int size) {
		return size != 0 ? Array.newInstance(c.getComponentType(), size) : null;
	}

	/**
	 * The caller's reference is not cleared here, which is why matchFinderMt_FreeMem and
	 * matchFinder_FreeThisClassMemory assign a fresh empty array after calling Free.
	 */
	public static final void szFree(Object address) {
		Object[] tmpObj = {
				address,
				address
		};
		SBUtils.freeAndNil(tmpObj);
	}

	/**
	 * Ring geometry of hashBuf: 64 bt blocks of 16384 ints and 8 hash blocks of 8192 ints, with
	 * masks for indexing the rings modulo their block counts. The shifts << 14 and << 13 used
	 * further down equal log2 of these block sizes, so the constants and the shifts must change
	 * together.
	 */
	static final short kMtBtBlockSize = (short) (1 << 14);
	static final byte kMtBtNumBlocks = (byte) (1 << 6);
	static final byte kMtBtNumBlocksMask = (byte) (kMtBtNumBlocks - 1);
	static final short kMtHashBlockSize = (short) (1 << 13);
	static final byte kMtHashNumBlocks = (byte) (1 << 3);
	static final byte kMtHashNumBlocksMask = (byte) (kMtHashNumBlocks - 1);
	public static final byte kMtCacheLineDummy = (byte) 128;
	/**
	 * Stored as int, 0xFFFFFFFF is -1; it is only meaningful in the unsigned comparisons where it
	 * is used.
	 */
	static final int kMtMaxValForNormalize = 0xFFFFFFFF;

	/**
	 * An empty hashBuf is what matchFinderMt_Create tests for before it allocates the block rings,
	 * and both syncs are put into the "not created" state so that Destruct can run on them at any
	 * time.
	 */
	public static final void matchFinderMt_Construct(TElMatchFinderMt p) {
		p.hashBuf = new int[0];
		mtSync_Construct(p.hashSync);
		mtSync_Construct(p.btSync);
	}

	public static final void matchFinderMt_FreeMem(TElMatchFinderMt p, ISzAlloc[] alloc) {
		alloc[0].Free.invoke(p.hashBuf);
		p.hashBuf = new int[0];
	}

	/**
	 * Renormalizes only the fixed 2- and 3-byte heads [0, fixedHashSize), which the reading thread
	 * updates through the mix and skip routines; the main heads and the links are renormalized by
	 * the worker threads. Example: with lzPos 5000 and historySize 1000, subValue is 3999, entries
	 * up to 3999 become 0 (empty), 4500 becomes 501, and lzPos becomes 1001.
	 */
	public static final void matchFinderMt_Normalize(TElMatchFinderMt p) {
		int subValue = p.lzPos - p.historySize - 1;
		matchFinder_Normalize3(subValue, p.hash, 0, p.fixedHashSize);
		p.lzPos = p.historySize + 1;
	}

	/**
	 * Validates matchMaxLen, allocates hashBuf once, enlarges the window reserves for the worker
	 * threads, creates the underlying finder, and then starts the hash thread followed by the bt
	 * thread. A failed allocation returns 2 (SZ_ERROR_MEM) and an oversized matchMaxLen returns 5
	 * (SZ_ERROR_PARAM).
	 */
	public static final int matchFinderMt_Create(TElMatchFinderMt p, int historySize, int keepAddBufferBefore, int matchMaxLen, int keepAddBufferAfter, ISzAlloc[] alloc) throws Exception {
		TElMatchFinder mf = p.MatchFinder;
		p.historySize = historySize;
		// Four ints per unit of matchMaxLen must fit in one bt block, which means matchMaxLen <
		// 4096; for example, 273 << 2 = 1092 passes.
		if (Integer.compareUnsigned(matchMaxLen << 2, kMtBtBlockSize) >= 0) {
			return 5;
		}
		int result = 2;
		if ((p.hashBuf == null ? 0 : p.hashBuf.length) == 0) {
			int hs = kMtBtBlockSize * kMtBtNumBlocks + kMtHashBlockSize * kMtHashNumBlocks;
			// hashBuf must not be null here, because its class selects the array type;
			// matchFinderMt_Construct provides the empty array. The size is 8 * 8192 + 64 * 16384
			// = 1114112 ints.
			p.hashBuf = (int[]) alloc[0].Alloc.invoke(p.hashBuf.getClass(), hs);
			if ((p.hashBuf == null ? 0 : p.hashBuf.length) == 0) {
				return result;
			}
			// the bt blocks follow the hash blocks in hashBuf
			p.btBuf = kMtHashBlockSize * kMtHashNumBlocks;
		}
		// The threads can run up to a full set of both rings ahead of the reader, so that many
		// extra bytes of history are kept before the current position, and one more hash block's
		// worth is kept after it.
		keepAddBufferBefore += kMtHashBlockSize * kMtHashNumBlocks + kMtBtBlockSize * kMtBtNumBlocks;
		keepAddBufferAfter += kMtHashBlockSize;
		// The bt thread is created only if the hash sync succeeded, because the bt thread consumes
		// the hash blocks.
		if (matchFinder_Create(mf, historySize, keepAddBufferBefore, matchMaxLen, keepAddBufferAfter, alloc)) {
			result = mtSync_Create(p.hashSync, new THREAD_FUNC_TYPE(SBLzmaCommon.class, "hashThreadFunc2", new Class<?>[] {Object.class}), p, kMtHashNumBlocks);
			if (result == 0) {
				result = mtSync_Create(p.btSync, new THREAD_FUNC_TYPE(SBLzmaCommon.class, "btThreadFunc2", new Class<?>[] {Object.class}), p, kMtBtNumBlocks);
			}
		}

		return result;
	}

	/**
	 * Both threads are stopped and joined before hashBuf is freed, since they write into it.
	 */
	public static final void matchFinderMt_Destruct(TElMatchFinderMt p, ISzAlloc[] alloc) throws Exception {
		mtSync_Destruct(p.hashSync);
		mtSync_Destruct(p.btSync);
		matchFinderMt_FreeMem(p, alloc);
	}

	/**
	 * Adapter with the (Object) to int shape that THREAD_FUNC_TYPE is built with in
	 * matchFinderMt_Create.
	 */
	public static final int hashThreadFunc2(Object p) throws Exception {
		hashThreadFunc((TElMatchFinderMt) p);
		return 0;
	}

	/**
	 * After mtSync_GetNextBlock the newest ready hash block is numProcessedBlocks - 1, taken
	 * modulo 8. Each block starts with a header: [pp] is the number of ints used, including the
	 * two header ints, and [pp + 1] is the byte count available when the block was filled.
	 * Example: numProcessedBlocks 9 gives slot 0, so pp is 0; if hashBuf[0] is 102, the heads lie
	 * at 2..101.
	 */
	public static final void matchFinderMt_GetNextBlock_Hash(TElMatchFinderMt p) throws Exception {
		mtSync_GetNextBlock(p.hashSync);
		int pp = ((p.hashSync.numProcessedBlocks - 1) & kMtHashNumBlocksMask) << 13;
		p.hashBufPosLimit = pp + p.hashBuf[pp];
		p.hashNumAvail = p.hashBuf[pp + 1];
		p.hashBufPos = pp + 2;
	}

	/**
	 * Same header layout for the bt ring, with 64 blocks of 16384 ints whose offsets are relative
	 * to btBuf; btBufPosLimit is also kept relative, so it compares directly with btBufPos. Before
	 * lzPos can wrap, the fixed heads are renormalized.
	 */
	public static final void matchFinderMt_GetNextBlock_Bt(TElMatchFinderMt p) throws Exception {
		mtSync_GetNextBlock(p.btSync);
		int pp = ((p.btSync.numProcessedBlocks - 1) & kMtBtNumBlocksMask) << 14;
		p.btBufPosLimit = p.hashBuf[p.btBuf + pp] + pp;
		p.btNumAvailBytes = p.hashBuf[p.btBuf + pp + 1];
		p.btBufPos = pp + 1 + 1;
		if (Integer.compareUnsigned(p.lzPos, kMtMaxValForNormalize - kMtBtBlockSize) >= 0) {
			matchFinderMt_Normalize(p);
		}
	}

	/**
	 * May block: if the current bt block is used up, it waits for the bt thread to deliver the
	 * next one before reporting the count.
	 */
	public static final int matchFinderMt_GetNumAvailableBytes(Object p) throws Exception {
		MtGetNumAvailVars vars = new MtGetNumAvailVars();
		vars.mt = null;
		vars.mt = (TElMatchFinderMt) p;
		mtGetNumAvailableGetNextBlockIfRequired(vars);
		return vars.mt.btNumAvailBytes;
	}

	// callbacks
	public static final void matchFinderMt_Init(Object p) {
		TElMatchFinderMt p1 = (TElMatchFinderMt) p;
		TElMatchFinder mf = p1.MatchFinder;
		p1.btBufPos = (p1.btBufPosLimit = 0);
		p1.hashBufPos = (p1.hashBufPosLimit = 0);
		matchFinder_Init_2(mf, false);
		// pointerToCurPos is an index into MatchFinder.bufferBase, not a separate buffer.
		p1.pointerToCurPos = inline_MatchFinder_GetPointerToCurrentPos(mf);
		p1.btNumAvailBytes = 0;
		p1.lzPos = p1.historySize + 1;
		p1.hash = mf.hash;
		p1.fixedHashSize = mf.fixedHashSize;
		p1.crc = mf.crc;
		p1.son = mf.son;
		p1.matchMaxLen = mf.matchMaxLen;
		p1.numHashBytes = mf.numHashBytes;
		p1.pos = mf.pos;
		p1.buffer = mf.buffer;
		p1.cyclicBufferPos = mf.cyclicBufferPos;
		p1.cyclicBufferSize = mf.cyclicBufferSize;
		p1.cutValue = mf.cutValue;
	}

	public static final int matchFinderMt_GetPointerToCurrentPos(Object p) {
		return ((TElMatchFinderMt) p).pointerToCurPos;
	}

	public static final void mtGetNumAvailableGetNextBlockIfRequired(MtGetNumAvailVars vars) throws Exception {
		TElMatchFinderMt p = vars.mt;
		// The cursor equals the limit only when every record of the current bt block has been
		// consumed.
		if (p.btBufPosLimit == p.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(p);
		}
	}

	/**
	 * Reads the record at btBufPos: first the count of ints that follow, then (length, distance -
	 * 1) pairs of increasing length. If tree matches exist, MixMatchesFunc first adds short 2- and
	 * 3-byte matches with a minimum position of lzPos minus the first pair's distance field, so it
	 * adds only candidates closer than the shortest tree match; the tree pairs are appended after
	 * them. Example: record [4, 5, 99, 9, 300] and a mix result of 2 give a return value of 6.
	 * Used only when numHashBytes is 3 or more, where MixMatchesFunc is set.
	 */
	public static final int matchFinderMt_GetMatches(Object p, int[] distances) {
		MtGetMatchesVars gm = new MtGetMatchesVars();
		gm.mt = null;
		gm.mt = (TElMatchFinderMt) p;
		int bt = gm.mt.btBuf;
		int btBufPos = gm.mt.btBufPos;
		int tmp = bt + btBufPos;
		int[] hashBuf = gm.mt.hashBuf;
		int numPairs = hashBuf[tmp];
		int p1 = tmp + 1;
		// The cursor moves past the whole record (count plus one) before any pair is copied, so
		// the record is consumed even if nothing is reported.
		gm.mt.btBufPos = numPairs + 1 + btBufPos;
		int ret;
		if (numPairs != 0) {
			gm.mt.btNumAvailBytes--;
			ret = gm.mt.MixMatchesFunc.invoke(gm.mt, gm.mt.lzPos - hashBuf[p1 + 1], distances);
			do {
				int[] src = gm.mt.hashBuf;
				distances[ret++] = src[p1++];
				distances[ret++] = src[p1++];
				numPairs -= 2;
			} while (numPairs != 0);
		}
		else {
			// Without tree matches, short matches are searched across the whole window, but only
			// when at least 4 bytes remain, so the mix hashes read valid data.
			if (Integer.compareUnsigned(gm.mt.btNumAvailBytes, 4) >= 0) {
				numPairs = gm.mt.MixMatchesFunc.invoke(gm.mt, gm.mt.lzPos - gm.mt.historySize, distances);
			}
			gm.mt.btNumAvailBytes--;
			ret = numPairs;
		}

		mtGetMatchesIncreaseLzPos(gm);
		return ret;
	}

	public static final void mtGetMatchesIncreaseLzPos(MtGetMatchesVars gm) {
		gm.mt.lzPos++;
		gm.mt.pointerToCurPos++;
	}

	/**
	 * Puts every field into the "not created" state, so that mtSync_Destruct and
	 * mtSync_StopWriting can be called even if creation never ran or failed halfway.
	 */
	public static final void mtSync_Construct(TElMtSync p) {
		p.wasCreated = false;
		p.csWasInitialized = false;
		p.csWasEntered = false;
		TElLZFindThread[] threadRef = new TElLZFindThread[] {
			p.thread
		};
		thread_Construct(threadRef);
		p.thread = threadRef[0];
		Object[] canStartRef = new Object[] {
			p.canStart
		};
		event_Construct(canStartRef);
		p.canStart = canStartRef[0];
		Object[] wasStartedRef = new Object[] {
			p.wasStarted
		};
		event_Construct(wasStartedRef);
		p.wasStarted = wasStartedRef[0];
		Object[] wasStoppedRef = new Object[] {
			p.wasStopped
		};
		event_Construct(wasStoppedRef);
		p.wasStopped = wasStoppedRef[0];
		java.util.concurrent.Semaphore[] freeRef = new java.util.concurrent.Semaphore[] {
			p.freeSemaphore
		};
		semaphore_Construct(freeRef);
		p.freeSemaphore = freeRef[0];
		java.util.concurrent.Semaphore[] filledRef = new java.util.concurrent.Semaphore[] {
			p.filledSemaphore
		};
		semaphore_Construct(filledRef);
		p.filledSemaphore = filledRef[0];
	}

	/**
	 * Creation order is: critical section, three unsignaled auto-reset events, a free semaphore
	 * with numBlocks permits (every ring slot writable), a filled semaphore with none, and finally
	 * the thread. Any failure returns 12 (SZ_ERROR_THREAD) and leaves the partial state for
	 * mtSync_Create to tear down. A second call returns 0 at once while wasCreated is set.
	 */
	public static final int mtSync_Create2(TElMtSync p, THREAD_FUNC_TYPE startAddress, Object param, int numBlocks) throws InterruptedException {
		if (p.wasCreated) {
			return 0;
		}
		TElCriticalSection[] csRef = new TElCriticalSection[] {
			p.cs
		};
		int wRes = criticalSection_Init(csRef);
		p.cs = csRef[0];
		if (wRes != 0) {
			return 12;
		}
		p.csWasInitialized = true;
		Object[] canStartRef = new Object[] {
			p.canStart
		};
		wRes = autoResetEvent_CreateNotSignaled(canStartRef);
		p.canStart = canStartRef[0];
		if (wRes != 0) {
			return 12;
		}
		Object[] wasStartedRef = new Object[] {
			p.wasStarted
		};
		wRes = autoResetEvent_CreateNotSignaled(wasStartedRef);
		p.wasStarted = wasStartedRef[0];
		if (wRes != 0) {
			return 12;
		}
		Object[] wasStoppedRef = new Object[] {
			p.wasStopped
		};
		wRes = autoResetEvent_CreateNotSignaled(wasStoppedRef);
		p.wasStopped = wasStoppedRef[0];
		if (wRes != 0) {
			return 12;
		}
		Semaphore[] freeRef = new Semaphore[] {
			p.freeSemaphore
		};
		wRes = semaphore_Create(freeRef, numBlocks, numBlocks + 1);
		p.freeSemaphore = freeRef[0];
		if (wRes != 0) {
			return 12;
		}
		Semaphore[] filledRef = new Semaphore[] {
			p.filledSemaphore
		};
		wRes = semaphore_Create(filledRef, 0, numBlocks + 1);
		p.filledSemaphore = filledRef[0];
		if (wRes != 0) {
			return 12;
		}
		// needStart is set before the thread exists, so the first mtSync_GetNextBlock performs the
		// start handshake instead of releasing a block.
		p.needStart = true;
		TElLZFindThread[] threadRef = new TElLZFindThread[] {
			p.thread
		};
		wRes = thread_Create(threadRef, startAddress, param);
		p.thread = threadRef[0];
		if (wRes != 0) {
			return 12;
		}
		p.wasCreated = true;
		return 0;
	}

	/**
	 * Destructs on failure, so a caller never has to clean up a half-created sync object.
	 */
	public static final int mtSync_Create(TElMtSync p, THREAD_FUNC_TYPE startAddress, Object param, int numBlocks) throws Exception {
		int wRes = mtSync_Create2(p, startAddress, param, numBlocks);
		if (wRes != 0) {
			mtSync_Destruct(p);
		}
		return wRes;
	}

	/**
	 * Forces the next mtSync_GetNextBlock to restart the writer through the canStart handshake.
	 */
	public static final void mtSync_Init(TElMtSync p) {
		p.needStart = true;
	}

	/**
	 * Shutdown order matters. StopWriting first parks the writer, then exitt is set, and only
	 * after that is canStart signaled, so the thread wakes, finds exitt set, and returns from its
	 * function. Only then are the thread joined and the handles released.
	 */
	public static final void mtSync_Destruct(TElMtSync p) throws Exception {
		/* may be called for a partially initialized sync object */
		TElLZFindThread[] threadRef = new TElLZFindThread[] {
			p.thread
		};
		boolean wCreated = thread_WasCreated(threadRef);
		p.thread = threadRef[0];
		if (wCreated) {
			mtSync_StopWriting(p);
			p.exitt = true;
			// needStart is true after a stop, meaning the thread is waiting on canStart and needs
			// this signal to observe exitt.
			if (p.needStart) {
				event_Set(p.canStart);
			}
			TElLZFindThread[] waitRef = new TElLZFindThread[] {
				p.thread
			};
			thread_Wait(waitRef);
			p.thread = waitRef[0];
			TElLZFindThread[] closeRef = new TElLZFindThread[] {
				p.thread
			};
			thread_Close(closeRef);
			p.thread = closeRef[0];
		}
		if (p.csWasInitialized) {
			TElCriticalSection[] csRef = new TElCriticalSection[] {
				p.cs
			};
			criticalSection_Delete(csRef);
			p.cs = csRef[0];
			p.csWasInitialized = false;
		}
		event_Close(p.canStart);
		event_Close(p.wasStarted);
		event_Close(p.wasStopped);
		java.util.concurrent.Semaphore[] freeRef = new java.util.concurrent.Semaphore[] {
			p.freeSemaphore
		};
		semaphore_Close(freeRef);
		p.freeSemaphore = freeRef[0];
		java.util.concurrent.Semaphore[] filledRef = new java.util.concurrent.Semaphore[] {
			p.filledSemaphore
		};
		semaphore_Close(filledRef);
		p.filledSemaphore = filledRef[0];
		p.wasCreated = false;
	}

	/**
	 * Consumer side of the block ring. In steady state it releases the critical section held since
	 * the previous block, counts that block as consumed, and hands its slot back through the free
	 * semaphore. On the first call after a start or stop, it resets the counters and flags and
	 * exchanges canStart and wasStarted with the writer. In both cases it then waits for a filled
	 * block and enters the critical section, so on return the caller holds the lock and owns slot
	 * numProcessedBlocks - 1.
	 */
	public static final void mtSync_GetNextBlock(TElMtSync p) throws Exception {
		if (!p.needStart) {
			TElCriticalSection[] leaveRef = new TElCriticalSection[] {
				p.cs
			};
			criticalSection_Leave(leaveRef);
			p.cs = leaveRef[0];
			p.csWasEntered = false;
			p.numProcessedBlocks += 1;
			java.util.concurrent.Semaphore[] freeRef = new java.util.concurrent.Semaphore[] {
				p.freeSemaphore
			};
			semaphore_Release1(freeRef);
			p.freeSemaphore = freeRef[0];
		}
		else {
			p.numProcessedBlocks = 1;
			p.needStart = false;
			p.stopWriting = false;
			p.exitt = false;
			event_Reset(p.wasStarted);
			event_Reset(p.wasStopped);
			event_Set(p.canStart);
			event_Wait(p.wasStarted);
		}
		java.util.concurrent.Semaphore[] filledRef = new java.util.concurrent.Semaphore[] {
			p.filledSemaphore
		};
		semaphore_Wait(filledRef);
		p.filledSemaphore = filledRef[0];
		TElCriticalSection[] enterRef = new TElCriticalSection[] {
			p.cs
		};
		// Holding this section while a block is read keeps the hash thread from moving the window,
		// because matchFinder_MoveBlock there runs only with both sections held.
		criticalSection_Enter(enterRef);
		p.cs = enterRef[0];
		p.csWasEntered = true;
	}

	/**
	 * Does nothing if there is no thread or the writer is already stopped. Otherwise it sets
	 * stopWriting, drops the lock, and releases one free permit so that a writer blocked on the
	 * free semaphore wakes up and sees the flag. It then waits for wasStopped, after which
	 * numProcessedBlocks holds the writer's count of produced blocks.
	 */
	public static final void mtSync_StopWriting(TElMtSync p) throws Exception {
		int numBlocks = p.numProcessedBlocks;
		TElLZFindThread[] threadRef = new TElLZFindThread[] {
			p.thread
		};
		boolean wCreated = thread_WasCreated(threadRef);
		p.thread = threadRef[0];
		if (!wCreated) {
			return;
		}
		if (p.needStart) {
			return;
		}
		p.stopWriting = true;
		if (p.csWasEntered) {
			TElCriticalSection[] csRef = new TElCriticalSection[] {
				p.cs
			};
			criticalSection_Leave(csRef);
			p.cs = csRef[0];
			p.csWasEntered = false;
		}
		java.util.concurrent.Semaphore[] freeRef = new java.util.concurrent.Semaphore[] {
			p.freeSemaphore
		};
		semaphore_Release1(freeRef);
		p.freeSemaphore = freeRef[0];
		event_Wait(p.wasStopped);
		// Discards blocks that were filled but not consumed and returns their slots. Example: the
		// consumer had taken 5 blocks and the writer reports 7, so two filled permits are taken
		// and two free permits are released.
		for (int i = numBlocks; i != p.numProcessedBlocks; i++) {
			java.util.concurrent.Semaphore[] filledRef = new java.util.concurrent.Semaphore[] {
				p.filledSemaphore
			};
			semaphore_Wait(filledRef);
			p.filledSemaphore = filledRef[0];
			java.util.concurrent.Semaphore[] releaseRef = new java.util.concurrent.Semaphore[] {
				p.freeSemaphore
			};
			semaphore_Release1(releaseRef);
			p.freeSemaphore = releaseRef[0];
		}
		p.needStart = true;
	}

	/**
	 * Producer of hash blocks. Each session begins when canStart is signaled and ends on
	 * stopWriting, which reports the number of produced blocks through numProcessedBlocks and
	 * returns to waiting; exitt makes the thread return. Between blocks it either compacts the
	 * window or reads input and fills the next slot of the ring.
	 */
	public static final void hashThreadFunc(TElMatchFinderMt p) throws Exception {
		TElMtSync sync = p.hashSync;
		threadLoop:
		for (;;) {
			event_Wait(sync.canStart);
			event_Set(sync.wasStarted);
			int bi = 0;
			while (!sync.exitt) {
				if (sync.stopWriting) {
					sync.numProcessedBlocks = bi;
					event_Set(sync.wasStopped);
					continue threadLoop;
				}
				TElMatchFinder mf = p.MatchFinder;
				if (matchFinder_NeedMove(mf)) {
					// Both sections are held while the window moves, because the bt thread and the
					// reading thread each keep indexes into bufferBase under one of them.
					TElCriticalSection[] btEnterRef = new TElCriticalSection[] {
						p.btSync.cs
					};
					criticalSection_Enter(btEnterRef);
					p.btSync.cs = btEnterRef[0];
					TElCriticalSection[] hashEnterRef = new TElCriticalSection[] {
						p.hashSync.cs
					};
					criticalSection_Enter(hashEnterRef);
					p.hashSync.cs = hashEnterRef[0];
					int newPointer = inline_MatchFinder_GetPointerToCurrentPos(mf);
					matchFinder_MoveBlock(mf);
					// newPointer becomes the shift distance. Example: a current index of 900000
					// that moves to keepSizeBefore 500000 gives 400000, which is subtracted from
					// the threaded object's own indexes into the same buffer.
					newPointer -= inline_MatchFinder_GetPointerToCurrentPos(mf);
					p.pointerToCurPos -= newPointer;
					p.buffer -= newPointer;
					TElCriticalSection[] btLeaveRef = new TElCriticalSection[] {
						p.btSync.cs
					};
					criticalSection_Leave(btLeaveRef);
					p.btSync.cs = btLeaveRef[0];
					TElCriticalSection[] hashLeaveRef = new TElCriticalSection[] {
						p.hashSync.cs
					};
					criticalSection_Leave(hashLeaveRef);
					p.hashSync.cs = hashLeaveRef[0];
				}
				else {
					// A free slot must be claimed before the block is written; the reading thread
					// or StopWriting returns slots through this semaphore.
					Semaphore[] freeRef = new Semaphore[] {
						sync.freeSemaphore
					};
					semaphore_Wait(freeRef);
					sync.freeSemaphore = freeRef[0];
					matchFinder_ReadIfRequired(mf);
					// Near the top of the 32-bit range, positions shift down by pos - historySize
					// - 1. Only the main head range [fixedHashSize, fixedHashSize + hashMask + 1)
					// is renormalized here; the fixed heads belong to the reading thread.
					if (Integer.compareUnsigned(mf.pos, kMtMaxValForNormalize - kMtHashBlockSize) > 0) {
						int subValue = (mf.pos + (-mf.historySize - 1));
						matchFinder_ReduceOffsets(mf, subValue);
						matchFinder_Normalize3(subValue, mf.hash, mf.fixedHashSize, mf.fixedHashSize + mf.hashMask + 1);
					}
					// bi counts blocks for this session, and its low 3 bits select the ring slot,
					// so the ninth block reuses slot 0.
					int bk = bi++ & kMtHashNumBlocksMask;
					int bt = bk << 13;
					int pos = mf.pos;
					// Header: [bt] starts as 2 for the header ints alone and [bt + 1] records the
					// bytes available. With enough bytes, the head count is the available bytes
					// minus numHashBytes - 1, capped at 8190 so the block fits. Example: 100 bytes
					// with numHashBytes 4 give 97 heads and [bt] = 99. With fewer bytes than one
					// hash needs, no heads are written and pos advances over all of the remaining
					// bytes.
					int num = mf.streamPos - pos;
					p.hashBuf[bt] = 2;
					p.hashBuf[bt + 1] = num;
					if (Integer.compareUnsigned(num, mf.numHashBytes) >= 0) {
						num -= mf.numHashBytes - 1;
						if (Integer.compareUnsigned(num, kMtHashBlockSize - 2) > 0) {
							num = kMtHashBlockSize - 2;
						}
						// The head function reads up to numHashBytes bytes from each position; the
						// reduction of num above keeps those reads inside the stream data.
						p.GetHeadsFunc.invoke(mf.bufferBase, mf.buffer, pos, mf.hash, mf.fixedHashSize, mf.hashMask, p.hashBuf, bt + 2, num, mf.crc);
						p.hashBuf[bt] += num;
					}
					mf.pos += num;
					mf.buffer += num;
					Semaphore[] filledRef = new Semaphore[] {
						sync.filledSemaphore
					};
					semaphore_Release1(filledRef);
					sync.filledSemaphore = filledRef[0];
				}
			}
			return;
		}
	}

	// Stores the distance to the previous position with the same 2-byte hash for each of numHeads positions
	public static final void getHeads2(byte[] buffer, int cur, int pos, int[] hash, int hashOffset, int hashMask, int[] heads, int headsOffset, int numHeads, int[] crc) {
		while (numHeads != 0) {
			int next = cur + 1;
			// The index is the two bytes themselves, the first as the low byte, plus hashOffset,
			// so the table spans 65536 heads. Example: the last position with this pair was 1200
			// and pos is 1250, so the head stored is 50.
			int hv = ((buffer[cur] & 255) | ((buffer[next] & 255) << 8)) + hashOffset;
			heads[headsOffset] = pos - hash[hv];
			hash[hv] = pos;
			headsOffset++;
			pos++;
			numHeads--;
			cur = next;
		}
	}

	/**
	 * 3-byte hash: the CRC table entry of the first byte is xored with the second byte and with
	 * the third byte shifted left 8, then masked by hashMask. The stored head is the distance back
	 * to the previous position with the same hash.
	 */
	public static final void getHeads3(byte[] buffer, int cur, int pos, int[] hash, int hashOffset, int hashMask, int[] heads, int headsOffset, int numHeads, int[] crc) {
		while (numHeads != 0) {
			int next = cur + 1;
			int temp = (buffer[next] & 255) ^ crc[buffer[cur] & 255];
			int hv = ((((buffer[cur + 2] & 255) << 8) ^ temp) & hashMask) + hashOffset;
			heads[headsOffset] = pos - hash[hv];
			hash[hv] = pos;
			headsOffset++;
			pos++;
			numHeads--;
			cur = next;
		}
	}

	/**
	 * 4-byte hash: the 3-byte mix, further xored with the CRC table entry of the fourth byte
	 * shifted left 5, then masked.
	 */
	public static final void getHeads4(byte[] buffer, int cur, int pos, int[] hash, int hashOffset, int hashMask, int[] heads, int headsOffset, int numHeads, int[] crc) {
		while (numHeads != 0) {
			int next = cur + 1;
			int temp = (buffer[next] & 255) ^ crc[buffer[cur] & 255] ^ ((buffer[cur + 2] & 255) << 8);
			int hv = (((crc[buffer[cur + 3] & 255] << 5) ^ temp) & hashMask) + hashOffset;
			heads[headsOffset] = pos - hash[hv];
			hash[hv] = pos;
			headsOffset++;
			pos++;
			numHeads--;
			cur = next;
		}
	}

	/**
	 * Variant selected when bigHash is set: the fourth byte enters unhashed, shifted left 16.
	 */
	public static final void getHeads4b(byte[] buffer, int cur, int pos, int[] hash, int hashOffset, int hashMask, int[] heads, int headsOffset, int numHeads, int[] crc) {
		while (numHeads != 0) {
			int next = cur + 1;
			int temp = (buffer[next] & 255) ^ crc[buffer[cur] & 255] ^ ((buffer[cur + 2] & 255) << 8);
			int hv = ((((buffer[cur + 3] & 255) << 16) ^ temp) & hashMask) + hashOffset;
			heads[headsOffset] = pos - hash[hv];
			hash[hv] = pos;
			headsOffset++;
			pos++;
			numHeads--;
			cur = next;
		}
	}

	/**
	 * Selected when numHashBytes is 2: the pairs of the bt record are copied out as they are, with
	 * no short-match mixing. The result is the count of ints written, always even.
	 */
	public static final int matchFinderMt2_GetMatches(Object p, int[] distances) {
		Mt2GetMatchesVars gm = new Mt2GetMatchesVars();
		gm.mt = null;
		gm.mt = (TElMatchFinderMt) p;
		int bt = gm.mt.btBuf;
		int btBufPos = gm.mt.btBufPos;
		int tmp = btBufPos + bt;
		int num = gm.mt.hashBuf[tmp], num2 = 0;
		gm.mt.btBufPos = num + 1 + btBufPos;
		gm.mt.btNumAvailBytes--;
		int ptrDist = 0, ptr = 0;
		while (Integer.compareUnsigned(num2, num) < 0) {
			distances[ptrDist++] = gm.mt.hashBuf[tmp + 1 + ptr++];
			distances[ptrDist++] = gm.mt.hashBuf[tmp + 1 + ptr++];
			num2 += 2;
		}
		mt2GetMatchesIncreaseLzPos(gm);
		return num;
	}

	public static final void mt2GetMatchesIncreaseLzPos(Mt2GetMatchesVars gm) {
		gm.mt.lzPos++;
		gm.mt.pointerToCurPos++;
	}

	/**
	 * Selected for numHashBytes 3. For each skipped position it fetches a bt block when needed,
	 * sets the 2-byte head used by mixMatches2 to lzPos, and moves past the position's bt record.
	 * num must be at least 1, because the loop tests after decrementing.
	 */
	public static final void matchFinderMt2_Skip(Object p, int num) throws Exception {
		Mt2SkipVars skip = new Mt2SkipVars();
		skip.hash = new int[0];
		skip.bufBase = new byte[0];
		skip.cur = 0;
		skip.h2 = 0;
		skip.mt = null;
		skip.num = num;
		skip.mt = (TElMatchFinderMt) p;
		skip.bufBase = skip.mt.MatchFinder.bufferBase;
		do {
			// The hash source is taken only while at least 2 bytes remain, so the 2-byte hash
			// never reads past the data.
			mt2SkipHeaderMt(skip, 2);
			mt2SkipHash2Calc(skip);
			skip.hash[skip.h2] = skip.mt.lzPos;
			mt2SkipFooterMt(skip);
		} while (skip.num != 0);
	}

	/**
	 * A record is its count plus that many ints, so skipping it means advancing by 1 + count.
	 */
	public static final void mt2SkipFooterMt(Mt2SkipVars skip) {
		mt2SkipIncreaseLzPos(skip);
		int bt = skip.mt.btBuf;
		int btBufPos = skip.mt.btBufPos;
		btBufPos += 1 + skip.mt.hashBuf[bt + btBufPos];
		skip.mt.btBufPos = btBufPos;
		skip.num--;
	}

	public static final void mt2SkipHeaderMt(Mt2SkipVars skip, int minimum) throws Exception {
		mt2SkipHeader2Mt(skip);
		if (Integer.compareUnsigned(skip.mt.btNumAvailBytes, minimum) >= 0) {
			skip.cur = skip.mt.pointerToCurPos;
			skip.hash = skip.mt.hash;
		}
		skip.mt.btNumAvailBytes--;
	}

	public static final void mt2SkipHeader2Mt(Mt2SkipVars skip) throws Exception {
		mt2SkipGetNextBlockIfRequired(skip);
	}

	public static final void mt2SkipHash2Calc(Mt2SkipVars skip) {
		int[] crc = skip.mt.crc;
		int hv = crc[(skip.bufBase[skip.cur] & 255)] ^ (skip.bufBase[skip.cur + 1] & 255);
		skip.h2 = hv & (kHash2Size - 1);
	}

	public static final void mt2SkipIncreaseLzPos(Mt2SkipVars skip) {
		skip.mt.lzPos++;
		skip.mt.pointerToCurPos++;
	}

	public static final void mt2SkipGetNextBlockIfRequired(Mt2SkipVars skip) throws Exception {
		if (skip.mt.btBufPosLimit == skip.mt.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(skip.mt);
		}
	}

	/**
	 * Selected when numHashBytes is 4 or more: both the 2-byte head and the 3-byte head at
	 * kFix3HashSize + h3 are set to lzPos, so mixMatches3 sees skipped positions.
	 */
	public static final void matchFinderMt3_Skip(Object p, int num) throws Exception {
		Mt3SkipVars skip = new Mt3SkipVars();
		skip.hash = new int[0];
		skip.bufBase = new byte[0];
		skip.cur = 0;
		skip.h2 = 0;
		skip.h3 = 0;
		skip.mt = null;
		skip.num = num;
		skip.mt = (TElMatchFinderMt) p;
		skip.bufBase = skip.mt.MatchFinder.bufferBase;
		do {
			mt3SkipHeaderMt(skip, 3);
			mt3SkipHash3Calc(skip);
			skip.hash[skip.h3 + kFix3HashSize] = skip.hash[skip.h2] = skip.mt.lzPos;
			mt3SkipFooterMt(skip);
		} while (skip.num != 0);
	}

	public static final void mt3SkipFooterMt(Mt3SkipVars skip) {
		mt3SkipIncreaseLzPos(skip);
		int bt = skip.mt.btBuf;
		int btBufPos = skip.mt.btBufPos;
		btBufPos += 1 + skip.mt.hashBuf[bt + btBufPos];
		skip.mt.btBufPos = btBufPos;
		skip.num--;
	}

	public static final void mt3SkipHeaderMt(Mt3SkipVars skip, int minimum) throws Exception {
		mt3SkipHeader2Mt(skip);
		if (Integer.compareUnsigned(skip.mt.btNumAvailBytes, minimum) >= 0) {
			skip.cur = skip.mt.pointerToCurPos;
			skip.hash = skip.mt.hash;
		}
		skip.mt.btNumAvailBytes--;
	}

	public static final void mt3SkipHeader2Mt(Mt3SkipVars skip) throws Exception {
		mt3SkipGetNextBlockIfRequired(skip);
	}

	public static final void mt3SkipHash3Calc(Mt3SkipVars skip) {
		int[] crc = skip.mt.crc;
		int temp = crc[(skip.bufBase[skip.cur] & 255)] ^ (skip.bufBase[skip.cur + 1] & 255);
		skip.h2 = temp & (kHash2Size - 1);
		skip.h3 = (temp ^ ((skip.bufBase[skip.cur + 2] & 255) << 8)) & (kHash3Size - 1);
	}

	public static final void mt3SkipIncreaseLzPos(Mt3SkipVars skip) {
		skip.mt.lzPos++;
		skip.mt.pointerToCurPos++;
	}

	public static final void mt3SkipGetNextBlockIfRequired(Mt3SkipVars skip) throws Exception {
		if (skip.mt.btBufPosLimit == skip.mt.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(skip.mt);
		}
	}

	/**
	 * Recorded as a starting maximum length of 3.
	 */
	static final byte kStartMaxLen = 3;

	/**
	 * Three-byte variant with a single table of 65536 heads indexed directly by the hash. The tree
	 * search starts with maxLen 2, so only matches of length 3 or more are reported. When fewer
	 * than 3 bytes are usable, the header just steps forward and 0 is returned.
	 */
	public static final int bt3Zip_MatchFinder_GetMatches(TElMatchFinder p, int[] distances) {
		Bt3ZipGetMatchesVars gm = new Bt3ZipGetMatchesVars();
		gm.curMatch = 0;
		gm.hv = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		int ret = 0;
		gm.distances = distances;
		gm.finder = p;
		if (!bt3ZipGetMatchesHeader(gm, 3)) {
			bt3ZipGetMatchesHashZipCalc(gm);
			gm.curMatch = gm.finder.hash[gm.hv];
			gm.finder.hash[gm.hv] = gm.finder.pos;
			ret = bt3ZipGetMatchesFooter(gm, 0, 2);
		}
		return ret;
	}

	/**
	 * Like every *MovePos routine in this file, it matches matchFinder_MovePos: reaching posLimit
	 * is the trigger for renormalization, window moves and refills.
	 */
	public static final void bt3ZipGetMatchesMovePos(Bt3ZipGetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	/**
	 * getMatchesSpec1 both reports matches and inserts the current position into the binary tree,
	 * so this footer must run once per position.
	 */
	public static final int bt3ZipGetMatchesFooter(Bt3ZipGetMatchesVars gm, int offset, int maxLen) {
		offset = getMatchesSpec1(gm.finder, gm.finder.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
						gm.finder.cutValue, gm.distances, offset, maxLen);
		bt3ZipGetMatchesMovePos(gm);
		return offset;
	}

	/**
	 * Inserts num positions into the tree without reporting matches. num must be at least 1: 0
	 * would pass the do-while and wrap the counter.
	 */
	public static final void bt3Zip_MatchFinder_Skip(TElMatchFinder p, int num) {
		Bt3ZipSkipVars skip = new Bt3ZipSkipVars();
		skip.curMatch = 0;
		skip.hv = 0;
		skip.lenLimit = 0;
		skip.cur = 0;
		skip.finder = p;
		do {
			if (!bt3ZipSkipHeader(skip, 3)) {
				bt3ZipSkipHashZipCalc(skip);
				skip.curMatch = skip.finder.hash[skip.hv];
				skip.finder.hash[skip.hv] = skip.finder.pos;
				bt3ZipSkipFooter(skip);
			}
		} while (--num != 0);
	}

	public static final boolean bt3ZipGetMatchesHeader(Bt3ZipGetMatchesVars gm, int minimum) {
		return bt3ZipGetMatchesHeader2(gm, minimum);
	}

	/**
	 * lenLimit comes from matchFinder_SetLimits as min(matchMaxLen, bytes left). Below the minimum
	 * the position is skipped unhashed, so hashing never reads beyond the data; cur is the window
	 * index for the hash.
	 */
	public static final boolean bt3ZipGetMatchesHeader2(Bt3ZipGetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	/**
	 * The hash mixes the CRC table entry of the middle byte with the first and third bytes, masked
	 * to 65536 entries; it reads cur..cur+2.
	 */
	public static final void bt3ZipGetMatchesHashZipCalc(Bt3ZipGetMatchesVars gm) {
		gm.hv = (gm.finder.crc[(gm.finder.bufferBase[gm.cur + 1] & 255)] ^ (((gm.finder.bufferBase[gm.cur] & 255) << 8) | (gm.finder.bufferBase[gm.cur + 2] & 255)))
						& (kHash3Size - 1);
	}

	public static final boolean bt3ZipSkipHeader(Bt3ZipSkipVars skip, int minimum) {
		return bt3ZipSkipHeader2(skip, minimum);
	}

	public static final boolean bt3ZipSkipHeader2(Bt3ZipSkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	public static final void bt3ZipSkipHashZipCalc(Bt3ZipSkipVars skip) {
		skip.hv = (skip.finder.crc[(skip.finder.bufferBase[skip.cur + 1] & 255)] ^ (((skip.finder.bufferBase[skip.cur] & 255) << 8) | (skip.finder.bufferBase[skip.cur + 2] & 255)))
						& (kHash3Size - 1);
	}

	public static final void bt3ZipSkipFooter(Bt3ZipSkipVars skip) {
		skipMatchesSpec(skip.finder, skip.lenLimit, skip.curMatch, skip.finder.pos, skip.finder.buffer, skip.finder.son, skip.finder.cyclicBufferPos, skip.finder.cyclicBufferSize,
						skip.finder.cutValue);
		bt3ZipSkipMovePos(skip);
	}

	public static final void bt3ZipSkipMovePos(Bt3ZipSkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	/**
	 * Table layout: the 2-byte heads occupy [0, kHash2Size) and the main heads start at
	 * kFix3HashSize. Both heads of the position are overwritten with pos, and the tree walk starts
	 * from the old main head.
	 */
	public static final void bt3_MatchFinder_Skip(Object p, int num) {
		Bt3SkipVars skip = new Bt3SkipVars();
		skip.h2 = 0;
		skip.hv = 0;
		skip.curMatch = 0;
		skip.lenLimit = 0;
		skip.cur = 0;
		skip.finder = null;
		skip.finder = (TElMatchFinder) p;
		do {
			if (!bt3SkipHeader(skip, 3)) {
				bt3SkipHash3Calc(skip);
				skip.curMatch = skip.finder.hash[kFix3HashSize + skip.hv];
				skip.finder.hash[kFix3HashSize + skip.hv] = skip.finder.hash[skip.h2] = skip.finder.pos;
				bt3SkipFooter(skip);
			}
		} while (--num != 0);
	}

	/**
	 * First tries the latest position with the same 2-byte hash. If it is inside the window and
	 * its first byte matches, the match is extended from index 2 up to lenLimit and stored.
	 * Example: pos 5000 with a 2-byte head of 4990 gives d2 10; six equal bytes produce [6, 9]. If
	 * that match already reaches lenLimit, the position is only inserted into the tree. Otherwise
	 * the tree search reports only matches longer than maxLen.
	 */
	public static final int bt3_MatchFinder_GetMatches(Object p, int[] distances) {
		Bt3GetMatchesVars gm = new Bt3GetMatchesVars();
		gm.curMatch = 0;
		gm.hv = 0;
		gm.h2 = 0;
		gm.d2 = 0;
		gm.maxLen = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		gm.finder = null;
		gm.distances = distances;
		int offset = 0;
		gm.finder = (TElMatchFinder) p;
		if (!bt3GetMatchesHeader(gm, 3)) {
			bt3GetMatchesHash3Calc(gm);
			gm.d2 = gm.finder.pos - gm.finder.hash[gm.h2];
			gm.curMatch = gm.finder.hash[kFix3HashSize + gm.hv];
			gm.finder.hash[gm.h2] = gm.finder.pos;
			gm.finder.hash[kFix3HashSize + gm.hv] = gm.finder.pos;
			gm.maxLen = 2;
			if (Integer.compareUnsigned(gm.d2, gm.finder.cyclicBufferSize) < 0 && (gm.finder.bufferBase[gm.cur - gm.d2] & 255) == (gm.finder.bufferBase[gm.cur] & 255)) {
				offset = 2;
				gm.lenLimit = gm.finder.lenLimit;
				bt3GetMatchesUpdateMaxLen(gm);
				gm.distances[0] = gm.maxLen;
				gm.distances[1] = gm.d2 - 1;
				if (gm.lenLimit == gm.maxLen) {
					skipMatchesSpec(gm.finder, gm.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize, gm.finder.cutValue);
					bt3GetMatchesMovePos(gm);
					return offset;
				}
			}
			offset = bt3GetMatchesFooter(gm, offset, gm.maxLen);
		}
		return offset;
	}

	public static final void bt3GetMatchesMovePos(Bt3GetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	public static final int bt3GetMatchesFooter(Bt3GetMatchesVars gm, int offset, int maxLen) {
		offset = getMatchesSpec1(gm.finder, gm.finder.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
						gm.finder.cutValue, gm.distances, offset, maxLen);
		bt3GetMatchesMovePos(gm);
		return offset;
	}

	/**
	 * Extends the candidate at distance d2 from cur + maxLen until a byte differs or lenLimit is
	 * reached; maxLen becomes the matched length.
	 */
	public static final void bt3GetMatchesUpdateMaxLen(Bt3GetMatchesVars gm) {
		int cur = gm.cur;
		int off = gm.maxLen + cur;
		final int lenLimit = cur + gm.lenLimit;
		while (true) {
			if (lenLimit == off) {
				break;
			}
			if ((gm.finder.bufferBase[off - gm.d2] & 255) != (gm.finder.bufferBase[off] & 255)) {
				break;
			}
			off++;
		}
		gm.maxLen = off - gm.cur;
	}

	public static final boolean bt3GetMatchesHeader(Bt3GetMatchesVars gm, int minimum) {
		return bt3GetMatchesHeader2(gm, minimum);
	}

	public static final boolean bt3GetMatchesHeader2(Bt3GetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	/**
	 * h2 keeps 10 bits of the 2-byte mix, and hv adds the third byte and is masked by hashMask.
	 */
	public static final void bt3GetMatchesHash3Calc(Bt3GetMatchesVars gm) {
		int temp = gm.finder.crc[(gm.finder.bufferBase[gm.cur] & 255)] ^ (gm.finder.bufferBase[gm.cur + 1] & 255);
		gm.h2 = (temp) & (kHash2Size - 1);
		gm.hv = (temp ^ ((gm.finder.bufferBase[gm.cur + 2] & 255) << 8)) & gm.finder.hashMask;
	}

	public static final boolean bt3SkipHeader(Bt3SkipVars skip, int minimum) {
		return bt3SkipHeader2(skip, minimum);
	}

	public static final boolean bt3SkipHeader2(Bt3SkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	public static final void bt3SkipHash3Calc(Bt3SkipVars skip) {
		int temp = skip.finder.crc[(skip.finder.bufferBase[skip.cur] & 255)] ^ (skip.finder.bufferBase[skip.cur + 1] & 255);
		skip.h2 = (temp) & (kHash2Size - 1);
		skip.hv = (temp ^ ((skip.finder.bufferBase[skip.cur + 2] & 255) << 8)) & skip.finder.hashMask;
	}

	public static final void bt3SkipFooter(Bt3SkipVars skip) {
		skipMatchesSpec(skip.finder, skip.lenLimit, skip.curMatch, skip.finder.pos, skip.finder.buffer, skip.finder.son, skip.finder.cyclicBufferPos, skip.finder.cyclicBufferSize, skip.finder.cutValue);
		bt3SkipMovePos(skip);
	}

	public static final void bt3SkipMovePos(Bt3SkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	/**
	 * Updates all three head tables, at 0, kFix3HashSize and kFix4HashSize, and walks the tree
	 * from the old 4-byte head.
	 */
	public static final void bt4_MatchFinder_Skip(Object p, int num) {
		Bt4SkipVars skip = new Bt4SkipVars();
		skip.h2 = 0;
		skip.curMatch = 0;
		skip.lenLimit = 0;
		skip.hv = 0;
		skip.h3 = 0;
		skip.cur = 0;
		skip.finder = null;
		skip.finder = (TElMatchFinder) p;
		do {
			if (!bt4SkipHeader(skip, 4)) {
				bt4SkipHash4Calc(skip);
				skip.curMatch = skip.finder.hash[kFix4HashSize + skip.hv];
				skip.finder.hash[skip.h2] = skip.finder.pos;
				skip.finder.hash[kFix3HashSize + skip.h3] = skip.finder.pos;
				skip.finder.hash[kFix4HashSize + skip.hv] = skip.finder.pos;
				bt4SkipFooter(skip);
			}
		} while (--num != 0);
	}

	public static final void bt4SkipMovePos(Bt4SkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	public static final boolean bt4SkipHeader(Bt4SkipVars skip, int minimum) {
		return bt4SkipHeader2(skip, minimum);
	}

	public static final boolean bt4SkipHeader2(Bt4SkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	public static final void bt4SkipHash4Calc(Bt4SkipVars skip) {
		int temp = skip.finder.crc[(skip.finder.bufferBase[skip.cur] & 255)] ^ (skip.finder.bufferBase[skip.cur + 1] & 255);
		skip.h2 = temp & (kHash2Size - 1);
		temp ^= (skip.finder.bufferBase[skip.cur + 2] & 255) << 8;
		skip.h3 = temp & (kHash3Size - 1);
		skip.hv = (temp ^ (skip.finder.crc[(skip.finder.bufferBase[skip.cur + 3] & 255)] << 5)) & skip.finder.hashMask;
	}

	public static final void bt4SkipFooter(Bt4SkipVars skip) {
		skipMatchesSpec(skip.finder, skip.lenLimit, skip.curMatch, skip.finder.pos, skip.finder.buffer, skip.finder.son, skip.finder.cyclicBufferPos, skip.finder.cyclicBufferSize, skip.finder.cutValue);
		bt4SkipMovePos(skip);
	}

	/**
	 * Tests the 2-byte and 3-byte candidates before the tree. A matching 3-byte candidate adds a
	 * pair whose length is written later and becomes the distance to extend. Example: d2 10 and d3
	 * 40 both match, and the bytes at distance 40 extend to 7, giving [2, 9, 7, 39]. If the
	 * extension reaches lenLimit, the position is only inserted. Otherwise maxLen is raised to at
	 * least 3, so the tree adds only matches of length 4 or more.
	 */
	public static final int bt4_MatchFinder_GetMatches(Object p, int[] distances) {
		Bt4GetMatchesVars gm = new Bt4GetMatchesVars();
		gm.h2 = 0;
		gm.h3 = 0;
		gm.d2 = 0;
		gm.maxLen = 0;
		gm.curMatch = 0;
		gm.hv = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		gm.finder = null;
		gm.distances = distances;
		int offset = 0;
		gm.finder = (TElMatchFinder) p;
		if (!bt4GetMatchesHeader(gm, 4)) {
			bt4GetMatchesHash4Calc(gm);
			gm.d2 = gm.finder.pos - gm.finder.hash[gm.h2];
			int d3 = gm.finder.pos - gm.finder.hash[kFix3HashSize + gm.h3];
			gm.curMatch = gm.finder.hash[kFix4HashSize + gm.hv];
			gm.finder.hash[gm.h2] = gm.finder.pos;
			gm.finder.hash[kFix3HashSize + gm.h3] = gm.finder.pos;
			gm.finder.hash[kFix4HashSize + gm.hv] = gm.finder.pos;
			gm.maxLen = 0;
			if (Integer.compareUnsigned(gm.d2, gm.finder.cyclicBufferSize) < 0 && (gm.finder.bufferBase[gm.cur - gm.d2] & 255) == (gm.finder.bufferBase[gm.cur] & 255)) {
				gm.maxLen = 2;
				gm.distances[offset] = 2;
				gm.distances[offset + 1] = gm.d2 - 1;
				offset += 2;
			}
			// d3 equal to d2 is the same candidate, and it is not reported twice.
			if ((d3 != gm.d2) && Integer.compareUnsigned(d3, gm.finder.cyclicBufferSize) < 0 && ((gm.finder.bufferBase[gm.cur - d3] & 255) == (gm.finder.bufferBase[gm.cur] & 255))) {
				gm.maxLen = 3;
				gm.distances[offset + 1] = d3 - 1;
				offset += 2;
				gm.d2 = d3;
			}
			if (offset != 0) {
				bt4GetMatchesUpdateMaxLen(gm);
				// The length of the last pair is filled in only after extension, whichever
				// candidate produced that pair.
				gm.distances[offset - 2] = gm.maxLen;
				if (gm.lenLimit == gm.maxLen) {
					skipMatchesSpec(gm.finder, gm.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
									gm.finder.cutValue);
					bt4GetMatchesMovePos(gm);
					return offset;
				}
			}
			if (Integer.compareUnsigned(gm.maxLen, 3) < 0) {
				gm.maxLen = 3;
			}
			offset = bt4GetMatchesFooter(gm, offset, gm.maxLen);
		}
		return offset;
	}

	public static final int bt4GetMatchesFooter(Bt4GetMatchesVars gm, int offset, int maxLen) {
		offset = getMatchesSpec1(gm.finder, gm.finder.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize, gm.finder.cutValue,
						gm.distances, offset, maxLen);
		bt4GetMatchesMovePos(gm);
		return offset;
	}

	public static final void bt4GetMatchesMovePos(Bt4GetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	public static final void bt4GetMatchesUpdateMaxLen(Bt4GetMatchesVars gm) {
		int cur = gm.cur;
		int off = gm.maxLen + cur;
		final int lenLimit = cur + gm.lenLimit;
		while (true) {
			if (lenLimit == off)
				break;
			if ((gm.finder.bufferBase[off - gm.d2] & 255) != (gm.finder.bufferBase[off] & 255))
				break;
			off++;
		}
		gm.maxLen = off - gm.cur;
	}

	public static final boolean bt4GetMatchesHeader(Bt4GetMatchesVars gm, int minimum) {
		return bt4GetMatchesHeader2(gm, minimum);
	}

	public static final boolean bt4GetMatchesHeader2(Bt4GetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	/**
	 * The hashes are built in stages: h2 from two bytes, h3 adds the third byte shifted left 8,
	 * and hv adds the CRC table entry of the fourth byte shifted left 5, masked by hashMask.
	 */
	public static final void bt4GetMatchesHash4Calc(Bt4GetMatchesVars gm) {
		int temp = gm.finder.crc[(gm.finder.bufferBase[gm.cur] & 255)] ^ (gm.finder.bufferBase[gm.cur + 1] & 255);
		gm.h2 = (temp) & (kHash2Size - 1);
		temp ^= (gm.finder.bufferBase[gm.cur + 2] & 255) << 8;
		gm.h3 = (temp) & (kHash3Size - 1);
		gm.hv = (temp ^ (gm.finder.crc[(gm.finder.bufferBase[gm.cur + 3] & 255)] << 5)) & gm.finder.hashMask;
	}

	public static final int inline_MatchFinder_GetPointerToCurrentPos(TElMatchFinder mp) {
		return mp.buffer;
	}

	public static final int inline_MatchFinder_GetNumAvailableBytes(TElMatchFinder mp) {
		return mp.streamPos - mp.pos;
	}

	/**
	 * Finished cleanly only if the stream ended, every buffered byte was consumed, and no direct
	 * input remains.
	 */
	public static final boolean inline_MatchFinder_IsFinishedOK(TElMatchFinder mp) {
		return mp.streamEndWasReached && mp.pos == mp.streamPos && (!mp.directInput || mp.directInputRem == 0);
	}

	/**
	 * Compaction is due when the room left after the current index is no larger than
	 * keepSizeAfter; the long masks make both sides unsigned. Example: blockSize 1000, buffer 800
	 * and keepSizeAfter 200 give 200 <= 200, so the window moves. Direct input never moves.
	 */
	public static final boolean matchFinder_NeedMove(TElMatchFinder p) {
		if (p.directInput) {
			return false;
		}
		return ((p.blockSize & 0xFFFFFFFFL) - (p.buffer & 0xFFFFFFFFL)) <= (p.keepSizeAfter & 0xFFFFFFFFL);
	}

	/**
	 * Does nothing after end of stream or an error. With direct input, it accepts as many
	 * remaining bytes as keep the available count within 32 bits. Otherwise it reads into the free
	 * tail of bufferBase after the data already buffered, and loops until more than keepSizeAfter
	 * bytes lie ahead of pos, so a match of full length can be checked.
	 */
	public static final void matchFinder_ReadBlock(TElMatchFinder p) {
		TSBLong size2 = new TSBLong();
		if (p.streamEndWasReached || p.res != 0) {
			return;
		}
		if (p.directInput) {
			int curSize = 0xFFFFFFFF - (p.streamPos - p.pos);
			if (Integer.compareUnsigned(curSize, p.directInputRem) > 0) {
				curSize = p.directInputRem;
			}
			p.directInputRem -= curSize;
			p.streamPos += curSize;
			if (p.directInputRem == 0) {
				p.streamEndWasReached = true;
			}
			return;
		}
		for (;;) {
			int size = p.buffer + (p.streamPos - p.pos);
			if (Integer.compareUnsigned(p.pos, p.streamPos) > 0) {
				size = p.buffer - (p.streamPos - p.pos);
			}
			// size2 is the free room to the end of the block on input; after the read, a value of
			// 0 is taken as end of stream, so Read leaves the number of bytes read there.
			size2.value = (p.blockSize & 0xFFFFFFFFL) - size;
			if (size2.value == 0) {
				return;
			}
			p.res = p.stream.Read.invoke(p.stream, p.bufferBase, size, size2);
			if (p.res != 0) {
				return;
			}
			if (size2.value == 0) {
				p.streamEndWasReached = true;
				return;
			}
			p.streamPos += (int) size2.value;
			if ((p.streamPos & 0xFFFFFFFFL) - (p.pos & 0xFFFFFFFFL) > (p.keepSizeAfter & 0xFFFFFFFFL)) {
				return;
			}
		}
	}

	public static final void matchFinder_CheckAndMoveAndRead(TElMatchFinder p) {
		if (matchFinder_NeedMove(p)) {
			matchFinder_MoveBlock(p);
		}
		matchFinder_ReadBlock(p);
	}

	/**
	 * Rounds pos - historySize - 1 down to a multiple of 1024. Example: pos 5000 and historySize
	 * 1000 give 3999, which becomes 3072.
	 */
	public static final int matchFinder_GetSubValue(TElMatchFinder p) {
		return (p.pos - p.historySize - 1) & ~(kNormalizeStepMin - 1);
	}

	/**
	 * With direct input only the size is recorded. Otherwise the buffer is reallocated only if it
	 * is absent or its size changed. The result is 1 when a buffer exists and 0 otherwise.
	 */
	public static final int lzInWindow_Create(TElMatchFinder p, int keepSizeReserv, ISzAlloc[] alloc) {
		int blockSize = p.keepSizeBefore + p.keepSizeAfter + keepSizeReserv;
		if (p.directInput) {
			p.blockSize = blockSize;
			return 1;
		}
		if ((p.bufferBase == null ? 0 : p.bufferBase.length) == 0 || p.blockSize != blockSize) {
			lzInWindow_Free(p, alloc);
			p.blockSize = blockSize;
			p.bufferBase = (byte[]) alloc[0].Alloc.invoke(p.bufferBase.getClass(), blockSize);
		}
		return (p.bufferBase == null ? 0 : p.bufferBase.length) == 0 ? 0 : 1;
	}

	public static final void lzInWindow_Free(TElMatchFinder p, ISzAlloc[] alloc) {
		if (!p.directInput) {
			alloc[0].Free.invoke(p.bufferBase);
			p.bufferBase = new byte[0];
		}
	}

	/**
	 * All three counters move by the same amount, so the distances between them, such as the
	 * available bytes and the room to posLimit, stay the same.
	 */
	public static final void matchFinder_ReduceOffsets(TElMatchFinder p, int subValue) {
		p.posLimit -= subValue;
		p.pos -= subValue;
		p.streamPos -= subValue;
	}

	public static final void matchFinder_SetDefaultSettings(TElMatchFinder p) {
		p.cutValue = 32;
		p.btMode = true;
		p.numHashBytes = 4;
		p.bigHash = false;
	}

	/**
	 * p.crc must already be an int array of 256 entries. In each of the 8 steps, ~((r & 1) - 1) is
	 * all ones when the low bit is 1 and zero when it is 0, so the polynomial is xored in only for
	 * odd values; this builds the reflected CRC-32 table used by the hashes.
	 */
	public static final void matchFinder_Construct(TElMatchFinder p) {
		p.bufferBase = new byte[0];
		p.directInput = false;
		p.hash = new int[0];
		matchFinder_SetDefaultSettings(p);

		for (int i = 0; i < 256; i++) {
			int r = i;
			for (int j = 0; j < 8; j++) {
				r = (r >>> 1) ^ (kCrcPoly & ~((r & 1) - 1));
			}
			p.crc[i] = r;
		}
	}

	public static final void matchFinder_Free(TElMatchFinder p, ISzAlloc[] alloc) {
		matchFinder_FreeThisClassMemory(p, alloc);
		lzInWindow_Free(p, alloc);
	}

	public static final void matchFinder_FreeThisClassMemory(TElMatchFinder p, ISzAlloc[] alloc) {
		alloc[0].Free.invoke(p.hash);
		p.hash = new int[0];
	}

	/**
	 * Rejects histories above 0xE0000000, sizes the window, picks the hash mask, and allocates the
	 * head table and links as one int array, reusing an existing array whose size is unchanged. On
	 * failure everything is freed and false is returned.
	 */
	public static final boolean matchFinder_Create(TElMatchFinder p, int historySize, int keepAddBufferBefore, int matchMaxLen, int keepAddBufferAfter, ISzAlloc[] alloc) {
		if (Integer.compareUnsigned(historySize, kMaxHistorySize) > 0) {
			matchFinder_Free(p, alloc);
			return false;
		}
		// The reserve is half the history, a quarter from 2 GiB up and an eighth from 3 GiB up,
		// plus half the extra buffers plus 512 KiB.
		int windowReservSize = (historySize >>> 1);
		if (Integer.compareUnsigned(historySize, 0xC0000000) >= 0) {
			windowReservSize = (historySize >>> 3);
		}
		else if (Integer.compareUnsigned(historySize, 0x80000000) >= 0) {
			windowReservSize = (historySize >>> 2);
		}

		windowReservSize += ((keepAddBufferBefore + matchMaxLen + keepAddBufferAfter) >>> 1) + (1 << 19);
		/* we need one additional byte, since we use MoveBlock after pos++ and before dictionary using */
		p.keepSizeBefore = historySize + keepAddBufferBefore + 1;
		p.keepSizeAfter = matchMaxLen + keepAddBufferAfter;
		if (lzInWindow_Create(p, windowReservSize, alloc) == 1) {
			int newCyclicBufferSize = historySize + 1;
			p.matchMaxLen = matchMaxLen;
			p.fixedHashSize = 0;
			int hs;
			if (p.numHashBytes == 2) {
				hs = (1 << 16) - 1;
			}
			else {
				// Spreads the top bit of historySize - 1 downward, halves the result, and keeps at
				// least 16 bits. Example: 1 << 26 gives 0x3FFFFFF, halved to 0x1FFFFFF; that
				// exceeds 1 << 24, so 4-byte hashing halves it again to 0xFFFFFF, while 3-byte
				// hashing is capped at (1 << 24) - 1.
				hs = historySize - 1;
				hs |= (hs >>> 1);
				hs |= (hs >>> 2);
				hs |= (hs >>> 4);
				hs |= (hs >>> 8);
				hs >>>= 1;
				hs |= 0xFFFF;
				if (Integer.compareUnsigned(hs, 1 << 24) > 0) {
					if (p.numHashBytes == 3) {
						hs = (1 << 24) - 1;
					}
					else {
						hs >>>= 1;
					}
				}
			}
			p.hashMask = hs;
			hs++;
			// The fixed tables for the shorter hashes precede the main heads: 1024 entries for
			// more than 2 bytes, and 65536 more for more than 3 bytes.
			if (Integer.compareUnsigned(p.numHashBytes, 2) > 0) {
				p.fixedHashSize += kHash2Size;
			}
			if (Integer.compareUnsigned(p.numHashBytes, 3) > 0) {
				p.fixedHashSize += kHash3Size;
			}
			if (Integer.compareUnsigned(p.numHashBytes, 4) > 0) {
				p.fixedHashSize += kHash4Size;
			}
			hs += p.fixedHashSize;

			p.historySize = historySize;
			p.hashSizeSum = hs;
			p.cyclicBufferSize = newCyclicBufferSize;
			// the binary tree mode keeps two links per position
			int newSize = hs + (p.btMode ? newCyclicBufferSize << 1 : newCyclicBufferSize);
			if ((p.hash == null ? 0 : p.hash.length) != 0 && p.numRefs == newSize) {
				return true;
			}
			matchFinder_FreeThisClassMemory(p, alloc);
			p.numRefs = newSize;
			p.hash = allocRefs(newSize, alloc);
			if ((p.hash == null ? 0 : p.hash.length) != 0) {
				// son is the index where the links start, right after hashSizeSum heads.
				p.son = p.hashSizeSum;
				return true;
			}
		}
		matchFinder_Free(p, alloc);
		return false;
	}

	/**
	 * posLimit is pos plus the smallest of three distances: to the normalization point, to the end
	 * of the cyclic buffer, and to the point where only keepSizeAfter bytes remain (or 1 if any
	 * but not more remain). Example: pos 1000, cyclicBufferPos 3000 of 4096, streamPos 1500 and
	 * keepSizeAfter 273 give a limit of 227, so posLimit is 1227; lenLimit is min(matchMaxLen,
	 * 500).
	 */
	public static final void matchFinder_SetLimits(TElMatchFinder p) {
		int limit = kMaxValForNormalize - p.pos;
		int limit2 = p.cyclicBufferSize - p.cyclicBufferPos;
		if (Integer.compareUnsigned(limit, limit2) > 0) {
			limit = limit2;
		}
		limit2 = p.streamPos - p.pos;
		if (Integer.compareUnsigned(limit2, p.keepSizeAfter) > 0) {
			limit2 -= p.keepSizeAfter;
		}
		else if (limit2 != 0) {
			limit2 = 1;
		}
		if (Integer.compareUnsigned(limit, limit2) > 0) {
			limit = limit2;
		}
		int lenLimit = p.streamPos - p.pos;
		p.lenLimit = Integer.compareUnsigned(p.matchMaxLen, lenLimit) < 0 ? p.matchMaxLen : lenLimit;
		p.posLimit = p.pos + limit;
	}

	public static final void matchFinder_Init_2(TElMatchFinder p, boolean beforeDict) {
		// Clears heads 0 through hashSizeSum - 1 inclusive, because the test uses the value before
		// the increment; the links are left as they are.
		int num = p.hashSizeSum - 1;
		int i = 0;
		do {
			p.hash[i] = kEmptyHashValue;
		} while (Integer.compareUnsigned(i++, num) < 0);

		p.cyclicBufferPos = 0;
		p.buffer = 0;
		// Positions start at cyclicBufferSize, so for an empty head (0) the distance pos - 0 is at
		// least cyclicBufferSize and every search treats it as outside the window.
		p.streamPos = (p.pos = p.cyclicBufferSize);
		p.res = 0;
		p.streamEndWasReached = false;
		if (beforeDict) {
			matchFinder_ReadBlock(p);
		}
		matchFinder_SetLimits(p);
	}

	public static final void matchFinder_Init(Object p) {
		matchFinder_Init_2((TElMatchFinder) p, true);
	}

	public static final void matchFinder_MovePos(TElMatchFinder p) {
		p.cyclicBufferPos++;
		p.buffer++;
		if (++p.pos == p.posLimit) {
			matchFinder_CheckLimits(p);
		}
	}

	public static final int matchFinder_GetPointerToCurrentPos(Object p) {
		return inline_MatchFinder_GetPointerToCurrentPos((TElMatchFinder) p);
	}

	public static final int matchFinder_GetNumAvailableBytes(Object p) {
		return inline_MatchFinder_GetNumAvailableBytes((TElMatchFinder) p);
	}

	public static final void matchFinder_ReadIfRequired(TElMatchFinder p) {
		if (p.streamEndWasReached) {
			return;
		}
		// Reads once no more than keepSizeAfter bytes lie ahead of pos, so a full-length match can
		// still be compared.
		if ((p.keepSizeAfter & 0xFFFFFFFFL) >= (p.streamPos & 0xFFFFFFFFL) - (p.pos & 0xFFFFFFFFL)) {
			matchFinder_ReadBlock(p);
		}
	}

	public static final void matchFinder_CheckLimits(TElMatchFinder p) {
		// pos equal to -1 is the unsigned top value, reached when posLimit was set by
		// kMaxValForNormalize.
		if (p.pos == (0xFFFFFFFF))
			matchFinder_Normalize(p);
		// Exactly keepSizeAfter bytes left is the boundary that matchFinder_SetLimits stops at, so
		// the window is moved and refilled here.
		if (!p.streamEndWasReached && (p.keepSizeAfter & 0xFFFFFFFFL) == (p.streamPos & 0xFFFFFFFFL) - (p.pos & 0xFFFFFFFFL)) {
			matchFinder_CheckAndMoveAndRead(p);
		}
		if (p.cyclicBufferSize == p.cyclicBufferPos) {
			p.cyclicBufferPos = 0;
		}
		matchFinder_SetLimits(p);
	}

	/**
	 * Copies the last keepSizeBefore bytes of history and all unread bytes to the start of
	 * bufferBase. Example: buffer 900, keepSizeBefore 500 and 100 unread bytes copy 600 bytes from
	 * index 400 to 0, and buffer becomes 500.
	 */
	public static final void matchFinder_MoveBlock(TElMatchFinder p) {
		SBUtils.sbMove(p.bufferBase, p.buffer - p.keepSizeBefore, p.bufferBase, 0, p.streamPos - p.pos + p.keepSizeBefore);
		p.buffer = p.keepSizeBefore;
	}

	public static final void matchFinder_Normalize(TElMatchFinder p) {
		int subValue = matchFinder_GetSubValue(p);
		matchFinder_Normalize3(subValue, p.hash, 0, p.numRefs);
		matchFinder_ReduceOffsets(p, subValue);
	}

	// Subtracts subValue from items[start..end), values not above it become empty
	public static final void matchFinder_Normalize3(int subValue, int[] items, int start, int end) {
		for (; end != start; start++) {
			int value = items[start];
			// Example: with subValue 3072, a stored 5000 becomes 1928 and a stored 3000 becomes 0,
			// the empty marker.
			items[start] = Integer.compareUnsigned(value, subValue) > 0 ? value - subValue : 0;
		}
	}

	/**
	 * Binary-tree search and insertion in one pass. Each position has two links at son + 2 *
	 * cyclicPos; walking from curMatch, the new position becomes the root and older nodes hang on
	 * its two sides. Comparison at each node starts at min(len0, len1), the prefix known to match
	 * on both bounds. Only matches longer than maxLen are appended, as (len, delta - 1). The walk
	 * stops when cutValue is spent or the candidate leaves the window, and the open links are then
	 * marked empty.
	 */
	public static final int getMatchesSpec1(TElMatchFinder finder, int lenLimit, int curMatch, int pos, int buffer, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue, int[] distances,
					int offset, int maxLen) {
		int ptr0 = (son + ((cyclicBufferPos) << 1) + 1);
		int ptr1 = (son + ((cyclicBufferPos) << 1));
		int len0 = 0, len1 = 0;
		for (;;) {
			int delta = pos - curMatch;
			if (cutValue == 0 || Integer.compareUnsigned(delta, cyclicBufferSize) >= 0) {
				finder.hash[ptr1] = kEmptyHashValue;
				finder.hash[ptr0] = kEmptyHashValue;
				return offset;
			}
			cutValue--;
			// The candidate's cyclic slot is cyclicBufferPos - delta, wrapped by adding
			// cyclicBufferSize. Example: slot 10, delta 30 and size 4096 give slot 4076, so pair
			// is son + 8152.
			long tmp = (Integer.compareUnsigned(delta, cyclicBufferPos) <= 0 ? (cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL)
							: (cyclicBufferSize & 0xFFFFFFFFL) + ((cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL)));
			int pair = son + (int) (tmp << 1);
			int pb = buffer - delta;
			int len = Integer.compareUnsigned(len1, len0) <= 0 ? len1 : len0;
			byte[] bufferBase = finder.bufferBase;
			if ((bufferBase[buffer + len] & 255) == (bufferBase[pb + len] & 255)) {
				if (++len != lenLimit && (bufferBase[buffer + len] & 255) == (bufferBase[pb + len] & 255)) {
					while (++len != lenLimit) {
						if ((bufferBase[buffer + len] & 255) != (bufferBase[pb + len] & 255))
							break;
					}
				}
				if (Integer.compareUnsigned(len, maxLen) > 0) {
					distances[offset++] = len;
					distances[offset++] = delta - 1;
					// A full-length match cannot be bettered, so the new node takes over the
					// candidate's two subtrees and the candidate leaves the tree.
					if (len == lenLimit) {
						finder.hash[ptr1] = finder.hash[pair];
						finder.hash[ptr0] = finder.hash[pair + 1];
						return offset;
					}
					maxLen = len;
				}
			}
			// If the candidate is the larger string at the first differing byte, it goes on the
			// ptr0 side and the walk follows its first link; otherwise it goes on the ptr1 side
			// and the walk follows the second.
			if ((bufferBase[buffer + len] & 255) <= (bufferBase[pb + len] & 255)) {
				finder.hash[ptr0] = curMatch;
				curMatch = finder.hash[pair];
				ptr0 = pair;
				len0 = len;
			}
			else {
				finder.hash[ptr1] = curMatch;
				ptr1 = (pair + 1);
				curMatch = finder.hash[ptr1];
				len1 = len;
			}
		}
	}

	/**
	 * Performs the same tree insertion as getMatchesSpec1 without reporting matches, so the tree
	 * stays consistent across skipped positions.
	 */
	public static final void skipMatchesSpec(TElMatchFinder finder, int lenLimit, int curMatch, int pos, int buffer, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue) {
		int ptr0 = (son + ((cyclicBufferPos) << 1) + 1);
		int ptr1 = (son + ((cyclicBufferPos) << 1));
		int len0 = 0, len1 = 0;
		for (;;) {
			int delta = pos - curMatch;
			if (cutValue == 0 || Integer.compareUnsigned(delta, cyclicBufferSize) >= 0) {
				break;
			}
			cutValue--;
			long tmp = (Integer.compareUnsigned(delta, cyclicBufferPos) <= 0 ? (cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL)
							: (cyclicBufferSize & 0xFFFFFFFFL) + ((cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL)));
			int pair = son + (int) (tmp << 1);
			int pb = buffer - delta;
			int ln = Integer.compareUnsigned(len1, len0) <= 0 ? len1 : len0;
			if ((finder.bufferBase[buffer + ln] & 255) == (finder.bufferBase[pb + ln] & 255)) {
				while (++ln != lenLimit) {
					if ((finder.bufferBase[buffer + ln] & 255) != (finder.bufferBase[pb + ln] & 255))
						break;
				}
				if (ln == lenLimit) {
					finder.hash[ptr1] = finder.hash[pair];
					finder.hash[ptr0] = finder.hash[pair + 1];
					return;
				}
			}
			if ((finder.bufferBase[buffer + ln] & 255) <= (finder.bufferBase[pb + ln] & 255)) {
				finder.hash[ptr0] = curMatch;
				curMatch = finder.hash[pair];
				ptr0 = pair;
				len0 = ln;
			}
			else {
				finder.hash[ptr1] = curMatch;
				ptr1 = (pair + 1);
				curMatch = finder.hash[ptr1];
				len1 = ln;
			}
		}
		finder.hash[ptr0] = kEmptyHashValue;
		finder.hash[ptr1] = kEmptyHashValue;
	}

	static final int kCrcPoly = 0xEDB88320;

	static final int kBtBufferSize = (1 << 20);
	static final int kHashBufferSize = (1 << 16);
	static final int kMaxValForNormalize = 0xFFFFFFFF;
	static final short kNormalizeStepMin = (1 << 10); /* it must be power of 2 */
	static final int kNormalizeMask = (0xFFFFFFFF - (kNormalizeStepMin - 1));
	static final int kMaxHistorySize = 0xE0000000;

	/**
	 * Fixed head layout in the hash array: 2-byte heads at 0, 3-byte heads at kFix3HashSize =
	 * 1024, and 4-byte heads at kFix4HashSize = 66560.
	 */
	public static final short kHash2Size = (1 << 10);
	public static final int kHash3Size = (1 << 16);
	public static final int kHash4Size = (1 << 20);
	public static final short kFix3HashSize = (kHash2Size);
	public static final int kFix4HashSize = (kHash2Size + kHash3Size);
	public static final int kFix5HashSize = (kHash2Size + kHash3Size + kHash4Size);

	static final byte kEmptyHashValue = 0;

	public static final int[] allocRefs(int num, ISzAlloc[] alloc) {
		// A count whose size in 4-byte units would overflow 32 bits (num >= 2^30) gets an empty
		// array, which matchFinder_Create treats as failure.
		if ((num << 2) >>> 2 != num) {
			return new int[0];
		}
		int[] p = new int[0];
		return (int[]) alloc[0].Alloc.invoke(p.getClass(), num);
	}

	/**
	 * With 2-byte hashing the two bytes index the 65536 heads directly, and the tree search starts
	 * at maxLen 1, so matches of length 2 or more are reported.
	 */
	public static final int bt2_MatchFinder_GetMatches(Object p, int[] distances) {
		Bt2GetMatchesVars gm = new Bt2GetMatchesVars();
		gm.curMatch = 0;
		gm.hv = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		gm.finder = null;
		int offset = 0;
		gm.distances = distances;
		gm.finder = (TElMatchFinder) p;
		if (!bt2GetMatchesHeader(gm, 2)) {
			bt2GetMatchesHash2Calc(gm);
			gm.curMatch = gm.finder.hash[gm.hv];
			gm.finder.hash[gm.hv] = gm.finder.pos;
			offset = bt2GetMatchesFooter(gm, offset, 1);
		}
		return offset;
	}

	public static final boolean bt2GetMatchesHeader2(Bt2GetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	public static final void bt2GetMatchesHash2Calc(Bt2GetMatchesVars gm) {
		gm.hv = (gm.finder.bufferBase[gm.cur] & 255) | ((gm.finder.bufferBase[gm.cur + 1] & 255) << 8);
	}

	public static final int bt2GetMatchesFooter(Bt2GetMatchesVars gm, int offset, int maxLen) {
		offset = getMatchesSpec1(gm.finder, gm.finder.lenLimit, gm.curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
						gm.finder.cutValue, gm.distances, offset, maxLen);
		bt2GetMatchesMovePos(gm);
		return offset;
	}

	public static final void bt2GetMatchesMovePos(Bt2GetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	public static final boolean bt2GetMatchesHeader(Bt2GetMatchesVars gm, int minimum) {
		return bt2GetMatchesHeader2(gm, minimum);
	}

	/**
	 * num must be at least 1; each position updates its head and is inserted into the tree.
	 */
	public static final void bt2_MatchFinder_Skip(Object p, int num) {
		Bt2SkipVars skip = new Bt2SkipVars();
		skip.curMatch = 0;
		skip.hv = 0;
		skip.lenLimit = 0;
		skip.cur = 0;
		skip.finder = null;
		skip.finder = (TElMatchFinder) p;
		do {
			if (!bt2SkipHeader(skip, 2)) {
				bt2SkipHash2Calc(skip);
				skip.curMatch = skip.finder.hash[skip.hv];
				skip.finder.hash[skip.hv] = skip.finder.pos;
				bt2SkipFooter(skip);
			}
		} while (--num != 0);
	}

	public static final boolean bt2SkipHeader(Bt2SkipVars skip, int minimum) {
		return bt2SkipHeader2(skip, minimum);
	}

	public static final boolean bt2SkipHeader2(Bt2SkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	public static final void bt2SkipHash2Calc(Bt2SkipVars skip) {
		skip.hv = (skip.finder.bufferBase[skip.cur] & 255) | ((skip.finder.bufferBase[skip.cur + 1] & 255) << 8);
	}

	public static final void bt2SkipFooter(Bt2SkipVars skip) {
		skipMatchesSpec(skip.finder, skip.lenLimit, skip.curMatch, skip.finder.pos, skip.finder.buffer, skip.finder.son, skip.finder.cyclicBufferPos, skip.finder.cyclicBufferSize, skip.finder.cutValue);
		bt2SkipMovePos(skip);
	}

	public static final void bt2SkipMovePos(Bt2SkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	/**
	 * Result codes; matchFinderMt_Create returns the values of SZ_ERROR_PARAM and SZ_ERROR_MEM,
	 * and mtSync_Create2 returns that of SZ_ERROR_THREAD.
	 */
	public static final byte SZ_OK = 0;
	public static final byte SZ_ERROR_ARCHIVE = 16;
	public static final byte SZ_ERROR_CRC = 3;
	public static final byte SZ_ERROR_DATA = 1;
	public static final byte SZ_ERROR_FAIL = 11;
	public static final byte SZ_ERROR_INPUT_EOF = 6;
	public static final byte SZ_ERROR_MEM = 2;
	public static final byte SZ_ERROR_NO_ARCHIVE = 17;
	public static final byte SZ_ERROR_OUTPUT_EOF = 7;
	public static final byte SZ_ERROR_PARAM = 5;
	public static final byte SZ_ERROR_PROGRESS = 10;
	public static final byte SZ_ERROR_READ = 8;
	public static final byte SZ_ERROR_THREAD = 12;
	public static final byte SZ_ERROR_UNSUPPORTED = 4;
	public static final byte SZ_ERROR_WRITE = 9;

	public static final void mt0SkipFooterMt(Mt0SkipVars skip) {
		mt0SkipIncreaseLzPos(skip);
		int bt = skip.mt.btBuf;
		int btBufPos = skip.mt.btBufPos;
		btBufPos += 1 + skip.mt.hashBuf[bt + btBufPos];
		skip.mt.btBufPos = btBufPos;
		skip.num--;
	}

	public static final void mt0SkipHeader2Mt(Mt0SkipVars skip) throws Exception {
		mt0SkipGetNextBlockIfRequired(skip);
	}

	public static final void mt0SkipIncreaseLzPos(Mt0SkipVars skip) {
		skip.mt.lzPos++;
		skip.mt.pointerToCurPos++;
	}

	public static final void mt0SkipGetNextBlockIfRequired(Mt0SkipVars skip) throws Exception {
		if (skip.mt.btBufPosLimit == skip.mt.btBufPos) {
			matchFinderMt_GetNextBlock_Bt(skip.mt);
		}
	}

	/**
	 * Fills bt ring slot globalBlockIndex mod 64 while holding the hash sync's section if a hash
	 * session is running, so the window cannot move during the fill. Near the 32-bit top, only the
	 * links [son, son + 2 * cyclicBufferSize) are shifted down by pos - cyclicBufferSize; the
	 * heads belong to the hash thread.
	 */
	public static final void btFillBlock(TElMatchFinderMt mt, int globalBlockIndex) throws Exception {
		TElMtSync sync1 = mt.hashSync;
		if (!sync1.needStart) {
			TElCriticalSection[] enterRef = new TElCriticalSection[] {
				sync1.cs
			};
			criticalSection_Enter(enterRef);
			sync1.cs = enterRef[0];
			sync1.csWasEntered = true;
		}
		int ptr = mt.btBuf + ((globalBlockIndex & kMtBtNumBlocksMask) << 14);
		btGetMatches(mt, mt.hashBuf, ptr);
		if (Integer.compareUnsigned(mt.pos, kMtMaxValForNormalize - kMtBtBlockSize) > 0) {
			int subValue = mt.pos - mt.cyclicBufferSize;
			matchFinder_Normalize3(subValue, mt.hash, mt.son, mt.son + mt.cyclicBufferSize * 2);
			mt.pos -= subValue;
		}
		if (!sync1.needStart) {
			TElCriticalSection[] leaveRef = new TElCriticalSection[] {
				sync1.cs
			};
			criticalSection_Leave(leaveRef);
			sync1.cs = leaveRef[0];
			sync1.csWasEntered = false;
		}
	}

	// Fills one bt block: avail count at offset + 1, then match lists per position, total size at offset
	public static final void btGetMatches(TElMatchFinderMt p, int[] distances, int offset) throws Exception {
		// Writing stops while fewer than 2 * matchMaxLen ints remain, which leaves room for the
		// largest record of one position.
		int limit = kMtBtBlockSize - (p.matchMaxLen << 1);
		int availIndex = offset + 1;
		distances[availIndex] = p.hashNumAvail;
		int curPos = 2;
		int numProcessed = 0;
		while (Integer.compareUnsigned(limit, curPos) > 0) {
			if (p.hashBufPosLimit != p.hashBufPos) {
				int size = p.hashBufPosLimit - p.hashBufPos;
				int lenLimit = p.matchMaxLen;
				int pos = p.pos;
				int cyclicBufferPos = p.cyclicBufferPos;
				// lenLimit is cut to the bytes left in the stream, and size is bounded so that
				// every processed position has lenLimit bytes ahead of it and the cyclic buffer
				// does not wrap inside the loop.
				if (Integer.compareUnsigned(p.hashNumAvail, lenLimit) <= 0) {
					lenLimit = p.hashNumAvail;
				}
				int size2 = p.hashNumAvail - lenLimit + 1;
				if (Integer.compareUnsigned(size, size2) > 0) {
					size = size2;
				}
				size2 = p.cyclicBufferSize - cyclicBufferPos;
				if (Integer.compareUnsigned(size, size2) > 0) {
					size = size2;
				}
				for (; Integer.compareUnsigned(limit, curPos) > 0 && size != 0; size--) {
					int startIndex = offset + curPos;
					// pos minus the stored head is the previous position with the same hash; the
					// pairs go after the count slot, and the search reports only lengths above
					// numHashBytes - 1. Example: startIndex offset + 2 and a return of offset + 7
					// give numValues 5, a stored count of 4 (two pairs), and curPos advanced by 5.
					int numValues = getMatchesSpec1(p.MatchFinder, lenLimit, pos - p.hashBuf[p.hashBufPos], pos, p.buffer, p.son, cyclicBufferPos, p.cyclicBufferSize, p.cutValue, distances,
									startIndex + 1, p.numHashBytes - 1) - startIndex;
					p.hashBufPos++;
					distances[startIndex] = numValues - 1;
					curPos += numValues;
					cyclicBufferPos++;
					pos++;
					p.buffer++;
				}
				numProcessed += pos - p.pos;
				p.hashNumAvail -= pos - p.pos;
				p.pos = pos;
				if (p.cyclicBufferSize == cyclicBufferPos) {
					cyclicBufferPos = 0;
				}
				p.cyclicBufferPos = cyclicBufferPos;
			}
			else {
				// When the hash block runs out, the next one is fetched. If it has fewer bytes
				// than one hash needs, the stream is ending: a zero-count record is written for
				// each remaining byte and the block is closed early. Example: hashNumAvail 2 at
				// curPos 50 gives a total of 52.
				matchFinderMt_GetNextBlock_Hash(p);
				distances[availIndex] = numProcessed + p.hashNumAvail;
				if (Integer.compareUnsigned(p.hashNumAvail, p.numHashBytes) < 0) {
					distances[offset] = p.hashNumAvail + curPos;
					int index = offset + curPos;
					while (p.hashNumAvail != 0) {
						distances[index++] = 0;
						p.hashNumAvail--;
					}
					return;
				}
			}
		}
		distances[offset] = curPos;
	}

	/**
	 * Producer of bt blocks with the same start, stop and exit protocol as hashThreadFunc. On stop
	 * it also stops the hash producer before acknowledging, so both rings are quiet when
	 * StopWriting returns.
	 */
	public static final void btThreadFunc(TElMatchFinderMt mt) throws Exception {
		TElMtSync sync2 = mt.btSync;
		threadLoop:
		for (;;) {
			event_Wait(sync2.canStart);
			event_Set(sync2.wasStarted);
			int blockIndex = 0;
			while (!sync2.exitt) {
				if (sync2.stopWriting) {
					sync2.numProcessedBlocks = blockIndex;
					mtSync_StopWriting(mt.hashSync);
					event_Set(sync2.wasStopped);
					continue threadLoop;
				}
				java.util.concurrent.Semaphore[] freeRef = new java.util.concurrent.Semaphore[] {
					sync2.freeSemaphore
				};
				semaphore_Wait(freeRef);
				sync2.freeSemaphore = freeRef[0];
				btFillBlock(mt, blockIndex++);
				java.util.concurrent.Semaphore[] filledRef = new java.util.concurrent.Semaphore[] {
					sync2.filledSemaphore
				};
				semaphore_Release1(filledRef);
				sync2.filledSemaphore = filledRef[0];
			}
			return;
		}
	}

	public static final int btThreadFunc2(Object p) throws Exception {
		// Dummy stack buffer; only its first bytes are cleared and checked
		byte[] stackBuffer = new byte[384];
		for (int i = 0; i < 16; i++) {
			stackBuffer[i] = 0;
		}
		if (stackBuffer[0] == 0) {
			btThreadFunc((TElMatchFinderMt) p);
		}
		return 0;
	}

	/**
	 * Methods are bound by name; Class.forName("[I") is the int[] class in their signatures.
	 * Hash-chain mode uses hc4. Tree mode uses bt2 or bt3 for 2 or 3 hash bytes, and bt4 for any
	 * other count.
	 */
	public static final void matchFinder_CreateVTable(TElMatchFinder p, IMatchFinder vTable) throws ClassNotFoundException {
		vTable.Init = new TMf_Init_Func(SBLzmaCommon.class, "matchFinder_Init", new Class<?>[] {
			Object.class
		});
		vTable.GetNumAvailableBytes = new TMf_GetNumAvailableBytes_Func(SBLzmaCommon.class, "matchFinder_GetNumAvailableBytes", new Class<?>[] {
			Object.class
		});
		vTable.GetPointerToCurrentPos = new TMf_GetPointerToCurrentPos_Func(SBLzmaCommon.class, "matchFinder_GetPointerToCurrentPos", new Class<?>[] {
			Object.class
		});
		if (!p.btMode) {
			vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "hc4_MatchFinder_GetMatches", new Class<?>[] {
				Object.class,
				Class.forName("[I")
			});
			vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "hc4_MatchFinder_Skip", new Class<?>[] {
				Object.class,
				int.class
			});
		}
		else {
			int bbyte = p.numHashBytes;
			if (bbyte == 2) {
				vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt2_MatchFinder_GetMatches", new Class<?>[] {
					Object.class,
					Class.forName("[I")
				});
				vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt2_MatchFinder_Skip", new Class<?>[] {
					Object.class,
					int.class
				});
			}
			else {
				if (bbyte == 3) {
					vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt3_MatchFinder_GetMatches", new Class<?>[] {
						Object.class,
						Class.forName("[I")
					});
					vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt3_MatchFinder_Skip", new Class<?>[] {
						Object.class,
						int.class
					});
				}
				else {
					vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "bt4_MatchFinder_GetMatches", new Class<?>[] {
						Object.class,
						Class.forName("[I")
					});
					vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "bt4_MatchFinder_Skip", new Class<?>[] {
						Object.class,
						int.class
					});
				}
			}
		}
	}

	/**
	 * Stopping the bt producer also stops the hash producer, through btThreadFunc's stop branch.
	 */
	public static final void matchFinderMt_ReleaseStream(TElMatchFinderMt p) throws Exception {
		mtSync_StopWriting(p.btSync);
	}

	/**
	 * Selected when numHashBytes is 2: there are no extra heads to update, so each skipped
	 * position only consumes its bt record. num must be at least 1.
	 */
	public static final void matchFinderMt0_Skip(Object p, int num) throws Exception {
		Mt0SkipVars vars = new Mt0SkipVars();
		vars.mt = null;
		vars.num = num;
		vars.mt = (TElMatchFinderMt) p;
		do {
			mt0SkipHeader2Mt(vars);
			vars.mt.btNumAvailBytes--;
			mt0SkipFooterMt(vars);
		} while (vars.num != 0);
	}

	/**
	 * Looks up the 2-byte head, sets it to lzPos, and reports a length-2 match if the head is not
	 * below matchMinPos and its first byte equals the current byte. cur + curMatch2 - curMatch is
	 * the same data that many bytes back. Example: lzPos 5000 and head 4980 give [2, 19].
	 */
	public static final int mixMatches2(Object p, int matchMinPos, int[] distances) {
		MixMatches2Vars vars = new MixMatches2Vars();
		int num = 0;
		vars.bufBase = new byte[0];
		vars.h2 = 0;
		vars.cur = 0;
		vars.mt = null;
		vars.mt = (TElMatchFinderMt) p;
		vars.bufBase = vars.mt.MatchFinder.bufferBase;
		int[] hash = vars.mt.hash;
		vars.cur = vars.mt.pointerToCurPos;
		int curMatch = vars.mt.lzPos;
		mixMatches2Hash2Calc(vars);
		int curMatch2 = hash[vars.h2];
		hash[vars.h2] = curMatch;
		if (Integer.compareUnsigned(curMatch2, matchMinPos) >= 0 && (vars.bufBase[vars.cur + curMatch2 - curMatch] & 255) == (vars.bufBase[vars.cur] & 255)) {
			distances[0] = 2;
			distances[1] = curMatch - curMatch2 - 1;
			num = 2;
		}
		return num;
	}

	public static final void mixMatches2Hash2Calc(MixMatches2Vars vars) {
		int[] crc = vars.mt.crc;
		vars.h2 = (crc[(vars.bufBase[vars.cur] & 255)] ^ (vars.bufBase[vars.cur + 1] & 255)) & (kHash2Size - 1);
	}

	/**
	 * Starts with the general GetMatches and then specializes by numHashBytes. With 2 bytes,
	 * getHeads2 is used and the GetMatches and Skip routines need no mixing. With 3 bytes,
	 * getHeads3 and mixMatches2 are used. Otherwise getHeads4 or getHeads4b (by bigHash) and
	 * mixMatches3 are used.
	 */
	public static final void matchFinderMt_CreateVTable(TElMatchFinderMt p, IMatchFinder vTable) throws ClassNotFoundException {
		vTable.Init = new TMf_Init_Func(SBLzmaCommon.class, "matchFinderMt_Init", new Class<?>[] {
			Object.class
		});
		vTable.GetNumAvailableBytes = new TMf_GetNumAvailableBytes_Func(SBLzmaCommon.class, "matchFinderMt_GetNumAvailableBytes", new Class<?>[] {
			Object.class
		});
		vTable.GetPointerToCurrentPos = new TMf_GetPointerToCurrentPos_Func(SBLzmaCommon.class, "matchFinderMt_GetPointerToCurrentPos", new Class<?>[] {
			Object.class
		});
		vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "matchFinderMt_GetMatches", new Class<?>[] {
			Object.class,
			Class.forName("[I")
		});
		Class<?>[] getHeadsParams = new Class<?>[] {
			Class.forName("[B"),
			int.class,
			int.class,
			Class.forName("[I"),
			int.class,
			int.class,
			Class.forName("[I"),
			int.class,
			int.class,
			Class.forName("[I")
		};
		int numHashBytes = p.MatchFinder.numHashBytes;
		if (numHashBytes == 2) {
			p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads2", getHeadsParams);
			p.MixMatchesFunc = null;
			vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt0_Skip", new Class<?>[] {
				Object.class,
				int.class
			});
			vTable.GetMatches = new TMf_GetMatches_Func(SBLzmaCommon.class, "matchFinderMt2_GetMatches", new Class<?>[] {
				Object.class,
				Class.forName("[I")
			});
		}
		else if (numHashBytes == 3) {
			p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads3", getHeadsParams);
			p.MixMatchesFunc = new TMf_Mix_Matches_Func(SBLzmaCommon.class, "mixMatches2", new Class<?>[] {
				Object.class,
				int.class,
				Class.forName("[I")
			});
			vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt2_Skip", new Class<?>[] {
				Object.class,
				int.class
			});
		}
		else {
			if (!p.MatchFinder.bigHash) {
				p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads4", getHeadsParams);
			}
			else {
				p.GetHeadsFunc = new TMf_GetHeads_Func(SBLzmaCommon.class, "getHeads4b", getHeadsParams);
			}
			p.MixMatchesFunc = new TMf_Mix_Matches_Func(SBLzmaCommon.class, "mixMatches3", new Class<?>[] {
				Object.class,
				int.class,
				Class.forName("[I")
			});
			vTable.Skip = new TMf_Skip_Func(SBLzmaCommon.class, "matchFinderMt3_Skip", new Class<?>[] {
				Object.class,
				int.class
			});
		}
	}

	/**
	 * Hash-chain counterpart of the 3-byte tree variant: a single 65536-head table, with chain
	 * matches longer than 2 reported.
	 */
	public static final int hc3Zip_MatchFinder_GetMatches(TElMatchFinder p, int[] distances) {
		Hc3ZipGetMatchesVars gm = new Hc3ZipGetMatchesVars();
		int offset = 0;
		gm.hv = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		gm.finder = p;
		if (!hc3ZipGetMatchesHeader(gm, 3)) {
			hc3ZipGetMatchesHashZipCalc(gm);
			int curMatch = gm.finder.hash[gm.hv];
			gm.finder.hash[gm.hv] = gm.finder.pos;
			offset = hc_GetMatchesSpec(gm.finder, gm.lenLimit, curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
							gm.finder.cutValue, distances, 0, 2);
			hc3ZipGetMatchesMovePos(gm);
		}
		return offset;
	}

	public static final boolean hc3ZipGetMatchesHeader(Hc3ZipGetMatchesVars gm, int minimum) {
		return hc3ZipGetMatchesHeader2(gm, minimum);
	}

	public static final boolean hc3ZipGetMatchesHeader2(Hc3ZipGetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	public static final void hc3ZipGetMatchesHashZipCalc(Hc3ZipGetMatchesVars gm) {
		gm.hv = (gm.finder.crc[(gm.finder.bufferBase[gm.cur + 1] & 255)] ^ (((gm.finder.bufferBase[gm.cur] & 255) << 8) | (gm.finder.bufferBase[gm.cur + 2] & 255)))
						& (kHash3Size - 1);
	}

	public static final void hc3ZipGetMatchesMovePos(Hc3ZipGetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	public static final void hc3Zip_MatchFinder_Skip(TElMatchFinder p, int num) {
		Hc3ZipSkipVars skip = new Hc3ZipSkipVars();
		skip.lenLimit = 0;
		skip.hv = 0;
		skip.cur = 0;
		skip.finder = p;
		do {
			if (!hc3ZipSkipHeader(skip, 3)) {
				hc3ZipSkipHashZipCalc(skip);
				int curMatch = skip.finder.hash[skip.hv];
				skip.finder.hash[skip.hv] = skip.finder.pos;
				// A hash chain needs only one link per position: the previous head, stored at son
				// + cyclicBufferPos.
				skip.finder.hash[skip.finder.cyclicBufferPos + skip.finder.son] = curMatch;
				hc3ZipSkipMovePos(skip);
			}
		} while (--num != 0);
	}

	public static final boolean hc3ZipSkipHeader(Hc3ZipSkipVars skip, int minimum) {
		return hc3ZipSkipHeader2(skip, minimum);
	}

	public static final void hc3ZipSkipHashZipCalc(Hc3ZipSkipVars skip) {
		skip.hv = (skip.finder.crc[(skip.finder.bufferBase[skip.cur + 1] & 255)] ^ (((skip.finder.bufferBase[skip.cur] & 255) << 8) | (skip.finder.bufferBase[skip.cur + 2] & 255)))
						& (kHash3Size - 1);
	}

	public static final void hc3ZipSkipMovePos(Hc3ZipSkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	public static final boolean hc3ZipSkipHeader2(Hc3ZipSkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	/**
	 * Follows the same 2- and 3-byte candidate steps as bt4_MatchFinder_GetMatches. On a
	 * full-length short match it stores only the chain link; otherwise it walks the chain with
	 * maxLen at least 3.
	 */
	public static final int hc4_MatchFinder_GetMatches(Object p, int[] distances) {
		Hc4GetMatchesVars gm = new Hc4GetMatchesVars();
		int offset = 0;
		gm.hv = 0;
		gm.h2 = 0;
		gm.h3 = 0;
		gm.d2 = 0;
		gm.maxLen = 0;
		gm.lenLimit = 0;
		gm.cur = 0;
		gm.finder = null;

		gm.finder = (TElMatchFinder) p;
		if (!hc4GetMatchesHeader(gm, 4)) {
			hc4GetMatchesHash4Calc(gm);
			gm.d2 = gm.finder.pos - gm.finder.hash[gm.h2];
			int delta3 = gm.finder.pos - gm.finder.hash[kFix3HashSize + gm.h3];
			int curMatch = gm.finder.hash[kFix4HashSize + gm.hv];
			gm.finder.hash[gm.h2] = gm.finder.pos;
			gm.finder.hash[kFix3HashSize + gm.h3] = gm.finder.pos;
			gm.finder.hash[kFix4HashSize + gm.hv] = gm.finder.pos;
			gm.maxLen = 0;
			if (Integer.compareUnsigned(gm.d2, gm.finder.cyclicBufferSize) < 0 && (gm.finder.bufferBase[gm.cur - gm.d2] & 255) == (gm.finder.bufferBase[gm.cur] & 255)) {
				gm.maxLen = 2;
				distances[0] = 2;
				distances[1] = gm.d2 - 1;
				offset = 2;
			}
			if (delta3 != gm.d2 && Integer.compareUnsigned(delta3, gm.finder.cyclicBufferSize) < 0 && (gm.finder.bufferBase[gm.cur - delta3] & 255) == (gm.finder.bufferBase[gm.cur] & 255)) {
				gm.maxLen = 3;
				distances[offset + 1] = delta3 - 1;
				offset += 2;
				gm.d2 = delta3;
			}
			if (offset != 0) {
				hc4GetMatchesUpdateMaxLen(gm);
				distances[offset - 2] = gm.maxLen;
				if (gm.lenLimit == gm.maxLen) {
					gm.finder.hash[gm.finder.cyclicBufferPos + gm.finder.son] = curMatch;
					hc4GetMatchesMovePos(gm);
					return offset;
				}
			}
			if (Integer.compareUnsigned(gm.maxLen, 3) < 0) {
				gm.maxLen = 3;
			}
			offset = hc_GetMatchesSpec(gm.finder, gm.lenLimit, curMatch, gm.finder.pos, gm.finder.buffer, gm.finder.son, gm.finder.cyclicBufferPos, gm.finder.cyclicBufferSize,
							gm.finder.cutValue, distances, offset, gm.maxLen);
			hc4GetMatchesMovePos(gm);
		}
		return offset;
	}

	public static final boolean hc4GetMatchesHeader(Hc4GetMatchesVars gm, int minimum) {
		return hc4GetMatchesHeader2(gm, minimum);
	}

	public static final boolean hc4GetMatchesHeader2(Hc4GetMatchesVars gm, int minimum) {
		gm.lenLimit = gm.finder.lenLimit;
		if (Integer.compareUnsigned(gm.lenLimit, minimum) < 0) {
			matchFinder_MovePos(gm.finder);
			return true;
		}
		gm.cur = gm.finder.buffer;
		return false;
	}

	public static final void hc4GetMatchesHash4Calc(Hc4GetMatchesVars gm) {
		int temp = gm.finder.crc[(gm.finder.bufferBase[gm.cur] & 255)] ^ (gm.finder.bufferBase[gm.cur + 1] & 255);
		gm.h2 = temp & (kHash2Size - 1);
		temp ^= (gm.finder.bufferBase[gm.cur + 2] & 255) << 8;
		gm.h3 = temp & (kHash3Size - 1);
		gm.hv = (temp ^ (gm.finder.crc[(gm.finder.bufferBase[gm.cur + 3] & 255)] << 5)) & gm.finder.hashMask;
	}

	public static final void hc4GetMatchesMovePos(Hc4GetMatchesVars gm) {
		gm.finder.cyclicBufferPos++;
		gm.finder.buffer++;
		if (++gm.finder.pos == gm.finder.posLimit) {
			matchFinder_CheckLimits(gm.finder);
		}
	}

	public static final void hc4GetMatchesUpdateMaxLen(Hc4GetMatchesVars gm) {
		int cur = gm.cur;
		int off = gm.maxLen + cur;
		final int lenLimit = cur + gm.lenLimit;
		while (true) {
			if (lenLimit == off)
				break;
			if ((gm.finder.bufferBase[off - gm.d2] & 255) != (gm.finder.bufferBase[off] & 255))
				break;
			off++;
		}
		gm.maxLen = off - gm.cur;
	}

	/**
	 * Walks the hash chain from curMatch after linking the current position to it. The next link
	 * is read before the comparison, so the candidate does not need to be revisited. Candidates
	 * are screened by their byte at maxLen and their first byte before a full comparison; only
	 * longer matches are appended. Example of the link index: slot 10 with delta 30 and size 4096
	 * reads son + 4076.
	 */
	public static final int hc_GetMatchesSpec(TElMatchFinder p, int lenLimit, int curMatch, int pos, int buffer, int son, int cyclicBufferPos, int cyclicBufferSize, int cutValue, int[] distances,
					int offset, int maxLen) {
		p.hash[son + cyclicBufferPos] = curMatch;
		for (;;) {
			int delta = pos - curMatch;
			if (cutValue == 0) {
				return offset;
			}
			if (Integer.compareUnsigned(delta, cyclicBufferSize) >= 0) {
				return offset;
			}
			cutValue--;
			int pb = buffer - delta;
			curMatch = Integer.compareUnsigned(delta, cyclicBufferPos) <= 0 ? p.hash[(int) ((son & 0xFFFFFFFFL) + (cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL))]
							: p.hash[(int) ((cyclicBufferSize & 0xFFFFFFFFL) + ((son & 0xFFFFFFFFL) + (cyclicBufferPos & 0xFFFFFFFFL) - (delta & 0xFFFFFFFFL)))];
			if ((p.bufferBase[buffer + maxLen] & 255) == (p.bufferBase[pb + maxLen] & 255) && (p.bufferBase[buffer] & 255) == (p.bufferBase[pb] & 255)) {
				int len = 1;
				while (lenLimit != len) {
					if ((p.bufferBase[buffer + len] & 255) != (p.bufferBase[pb + len] & 255)) {
						break;
					}
					len++;
				}
				if (Integer.compareUnsigned(len, maxLen) > 0) {
					distances[offset++] = len;
					distances[offset++] = delta - 1;
					if (lenLimit == len) {
						return offset;
					}
					maxLen = len;
				}
			}
		}
	}

	/**
	 * Checks the 2-byte head: if the third byte also matches, it reports length 3 alone and
	 * returns; otherwise it reports length 2 and goes on to the 3-byte head, whose candidate is
	 * accepted on a first-byte match as length 3. Both heads are set to lzPos before the checks.
	 */
	public static final int mixMatches3(Object p, int matchMinPos, int[] distances) {
		MixMatches3Vars vars = new MixMatches3Vars();
		int offset = 0;
		vars.bufBase = new byte[0];
		vars.h2 = 0;
		vars.h3 = 0;
		vars.cur = 0;
		vars.mt = null;
		vars.mt = (TElMatchFinderMt) p;
		vars.bufBase = vars.mt.MatchFinder.bufferBase;
		int[] hash = vars.mt.hash;
		vars.cur = vars.mt.pointerToCurPos;
		int curMatch = vars.mt.lzPos;
		mixMatches3Hash3Calc(vars);
		int curMatch2 = hash[vars.h2];
		int curMatch3 = hash[kFix3HashSize + vars.h3];
		hash[vars.h2] = curMatch;
		hash[kFix3HashSize + vars.h3] = curMatch;
		if (Integer.compareUnsigned(curMatch2, matchMinPos) >= 0 && (vars.bufBase[vars.cur + curMatch2 - curMatch] & 255) == (vars.bufBase[vars.cur] & 255)) {
			distances[1] = curMatch - curMatch2 - 1;
			offset = 2;
			if ((vars.bufBase[vars.cur + curMatch2 - curMatch + 2] & 255) == (vars.bufBase[vars.cur + 2] & 255)) {
				distances[0] = 3;
				return offset;
			}
			distances[0] = offset = 2;
		}
		if (Integer.compareUnsigned(curMatch3, matchMinPos) >= 0) {
			if ((vars.bufBase[vars.cur + curMatch3 - curMatch] & 255) == (vars.bufBase[vars.cur] & 255)) {
				distances[offset++] = 3;
				distances[offset++] = curMatch - curMatch3 - 1;
			}
		}
		return offset;
	}

	public static final void mixMatches3Hash3Calc(MixMatches3Vars vars) {
		int[] crc = vars.mt.crc;
		int temp = crc[(vars.bufBase[vars.cur] & 255)] ^ (vars.bufBase[vars.cur + 1] & 255);
		vars.h2 = temp & (kHash2Size - 1);
		vars.h3 = (temp ^ ((vars.bufBase[vars.cur + 2] & 255) << 8)) & (kHash3Size - 1);
	}

	/**
	 * Updates all three head tables and stores the old 4-byte head as the chain link of the
	 * position, keeping later searches consistent across skipped bytes.
	 */
	public static final void hc4_MatchFinder_Skip(Object p, int num) {
		Hc4SkipVars skip = new Hc4SkipVars();
		skip.h2 = 0;
		skip.h3 = 0;
		skip.hv = 0;
		skip.lenLimit = 0;
		skip.cur = 0;
		skip.finder = null;
		skip.finder = (TElMatchFinder) p;
		do {
			if (!hc4SkipHeader(skip, 4)) {
				hc4SkipHash4Calc(skip);
				int curMatch = skip.finder.hash[kFix4HashSize + skip.hv];
				skip.finder.hash[skip.h2] = skip.finder.pos;
				skip.finder.hash[kFix3HashSize + skip.h3] = skip.finder.pos;
				skip.finder.hash[kFix4HashSize + skip.hv] = skip.finder.pos;
				skip.finder.hash[skip.finder.cyclicBufferPos + skip.finder.son] = curMatch;
				hc4SkipMovePos(skip);
			}
		} while (--num != 0);
	}

	public static final void hc4SkipMovePos(Hc4SkipVars skip) {
		skip.finder.cyclicBufferPos++;
		skip.finder.buffer++;
		if (++skip.finder.pos == skip.finder.posLimit) {
			matchFinder_CheckLimits(skip.finder);
		}
	}

	public static final boolean hc4SkipHeader(Hc4SkipVars skip, int minimum) {
		return hc4SkipHeader2(skip, minimum);
	}

	public static final boolean hc4SkipHeader2(Hc4SkipVars skip, int minimum) {
		skip.lenLimit = skip.finder.lenLimit;
		if (Integer.compareUnsigned(skip.lenLimit, minimum) < 0) {
			matchFinder_MovePos(skip.finder);
			return true;
		}
		skip.cur = skip.finder.buffer;
		return false;
	}

	public static final void hc4SkipHash4Calc(Hc4SkipVars skip) {
		int temp = skip.finder.crc[(skip.finder.bufferBase[skip.cur] & 255)] ^ (skip.finder.bufferBase[skip.cur + 1] & 255);
		skip.h2 = temp & (kHash2Size - 1);
		temp ^= (skip.finder.bufferBase[skip.cur + 2] & 255) << 8;
		skip.h3 = temp & (kHash3Size - 1);
		skip.hv = (temp ^ (skip.finder.crc[(skip.finder.bufferBase[skip.cur + 3] & 255)] << 5)) & skip.finder.hashMask;
	}
}
