/*
 * Wraps a reentrant lock: enter blocks until the lock is held, and each enter needs a matching
 * leave on the same thread.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

import org.freepascal.rtl.TObject;

public class TCriticalSection extends TObject {
	ReentrantLock FLock = new ReentrantLock();

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	public final void enter() {
		FLock.lock();
	}

	public final void leave() {
		FLock.unlock();
	}
}
