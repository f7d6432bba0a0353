/*
 * Backs the lock interface with a single ReentrantLock, so read and write locks exclude each other
 * alike and done() releases whichever one was taken. A thread may lock it again while holding it,
 * but must call done() once for each lock.
 */
package ObnoRix.Base;

import java.util.concurrent.locks.ReentrantLock;

public class TElJavaLock extends TElLock {
    ReentrantLock FNativeLock;

    static {
        fpc_init_typed_consts_helper();
    }

    public TElJavaLock() {
        super();
        FNativeLock = new ReentrantLock();
    }

    public static void fpc_init_typed_consts_helper() {

    }

    @Override
    public void Destroy() {
        FNativeLock = null;
    }

    @Override
    public void done() {
        FNativeLock.unlock();
    }

    @Override
    public void readLock() {
        FNativeLock.lock();
    }

    @Override
    public void writeLock() {
        FNativeLock.lock();
    }

}
