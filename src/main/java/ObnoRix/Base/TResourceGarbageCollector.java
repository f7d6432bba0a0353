/*
 * Runs a background thread that repeatedly calls the registered handlers, with this collector as
 * sender, until dispose asks it to stop. Handlers are added and removed under the object lock, and
 * the loop takes a copy under that same lock on each pass. The timeout setter restarts or stops
 * the thread when the value changes.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TResourceGarbageCollector extends TObject {
	protected TElThread fGarbageThread;
	protected TOnResourceGarbageCollector[] fOnResourceGarbageCollectors;
	/**
	 * Volatile so the worker sees a stop set by dispose from another thread; it is checked before
	 * each pass and after each handler.
	 */
	protected volatile boolean fTerminated;
	protected int fTimeout;
	protected Date fZeroSystemTime;

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		dispose();
		super.Destroy();
	}

	public final void activate() {
		// unsigned comparison: the collector runs only with a non-zero timeout
		if ((fTimeout ^ 0x80000000) > Integer.MIN_VALUE) {
			if (fGarbageThread != null)
				fGarbageThread.resume();
			else {
				(fGarbageThread = new TResGarbColThread(this)).resume();
			}
		}
	}

	/**
	 * A handler whose method.code equals an existing entry's is ignored; otherwise the array grows
	 * by one and the copy goes into the last slot.
	 */
	public final synchronized void addOnResourceGarbageCollector(final TOnResourceGarbageCollector s1) {
		FpcBaseProcVarType s = new TOnResourceGarbageCollector();
		s1.fpcDeepCopy(s);
		int i = (fOnResourceGarbageCollectors != null) ? fOnResourceGarbageCollectors.length : 0;
		for (int k = 0; k < i; k++) {
			if (fOnResourceGarbageCollectors[k].method.code == s.method.code)
				return;
		}
		TOnResourceGarbageCollector[] temp = fOnResourceGarbageCollectors;
		TOnResourceGarbageCollector[] svar = new TOnResourceGarbageCollector[i + 1];
		system.fpc_initialize_array_procvar(svar, 0, new TOnResourceGarbageCollector());
		fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[]) system
				.fpc_setlength_dynarr_generic(temp, svar, false, true);
		s.fpcDeepCopy(fOnResourceGarbageCollectors[i]);
	}

	/**
	 * Only the first match is removed: later entries shift down one slot, then the array is cut to
	 * i - 1. With no match the array is left unchanged.
	 */
	public final synchronized void delOnResourceGarbageCollector(final TOnResourceGarbageCollector s1) {
		FpcBaseProcVarType s = new TOnResourceGarbageCollector();
		s1.fpcDeepCopy(s);
		int i = (fOnResourceGarbageCollectors != null) ? fOnResourceGarbageCollectors.length : 0;
		for (int k = 0; k < i; k++) {
			if (fOnResourceGarbageCollectors[k].method.code == s.method.code) {
				if (k < i - 1) {
					SBUtils.sbMove(fOnResourceGarbageCollectors, k + 1, fOnResourceGarbageCollectors, k, i - 1 - k);
				}
				TOnResourceGarbageCollector[] temp = fOnResourceGarbageCollectors;
				TOnResourceGarbageCollector[] svar = new TOnResourceGarbageCollector[i - 1];

				system.fpc_initialize_array_procvar(svar, 0, new TOnResourceGarbageCollector());

				fOnResourceGarbageCollectors = (TOnResourceGarbageCollector[]) system
						.fpc_setlength_dynarr_generic(temp, svar, false, true);
				return;
			}

		}

	}

	/**
	 * The flag is set before resume so a suspended thread wakes and sees it, and waitFor makes
	 * sure the loop has ended before the thread is freed. Clearing the flag lets a later activate
	 * run again.
	 */
	public final void dispose() {
		if (fGarbageThread != null) {
			fTerminated = true;
			fGarbageThread.resume();
			fGarbageThread.waitFor();
			Object[] svar = new Object[] { fGarbageThread };
			SBUtils.freeAndNil(svar);
			fGarbageThread = (TElThread) svar[0];
			fTerminated = false;
		}
	}

	public int getTimeOut() {
		return fTimeout;
	}

	public final void setTimeOut(final int value) {
		set_TimeOut(value);
	}

	/**
	 * With a thread running, a smaller non-zero value restarts it, 0 stops it, and a larger one
	 * changes nothing; for example, 1020000 to 500000 restarts it.
	 */
	public final void set_TimeOut(final int value) {
		int fTimeOut_old = fTimeout;
		fTimeout = value;
		if (fGarbageThread != null) {
			if ((fTimeout ^ 0x80000000) > Integer.MIN_VALUE) {
				if ((fTimeout ^ 0x80000000) < (fTimeOut_old ^ 0x80000000)) {
					dispose();
					activate();
				}
			} else
				dispose();
		}
	}

	public TResourceGarbageCollector() {
		fTimeout = 1020000;
		fZeroSystemTime = new Date();
	}

	public final void threadProc() {
		TOnResourceGarbageCollector ocapture;
		ocapture = new TOnResourceGarbageCollector();
		while (!fTerminated) {
			try {
				TOnResourceGarbageCollector[] handlers;
				// Copying under the lock and calling outside it lets handlers call add or delete
				// without deadlock and without disturbing this pass.
				synchronized (this) {
					int i = (fOnResourceGarbageCollectors != null) ? fOnResourceGarbageCollectors.length : 0;
					handlers = new TOnResourceGarbageCollector[i];
					for (int j = 0; j < i; j++) {
						handlers[j] = new TOnResourceGarbageCollector();
						fOnResourceGarbageCollectors[j].fpcDeepCopy(handlers[j]);
					}
				}
				for (int j = 0; j < handlers.length; j++) {
					handlers[j].fpcDeepCopy(ocapture);
					ocapture.invoke(this);
					if (fTerminated)
						break;
				}
			} catch (Exception e) {
				// Only when the default handler returns true is the exception rethrown, ending the
				// loop; otherwise the loop goes on.
				if (SBUtils.defaultExceptionHandler(e))
					throw e;
			}
		}
	}
}
