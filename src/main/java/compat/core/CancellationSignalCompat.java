/*
 * Lets one thread cancel an operation and notify a single registered listener. cancel and
 * setOnCancelListener share the cancelled, dispatching and listener fields under this object's
 * monitor. CancellationSignalApi creates and cancels the platform CancellationSignal through
 * Object-typed calls.
 */
package compat.core;

import android.os.CancellationSignal;

public final class CancellationSignalCompat {
    public boolean dispatching;
    public boolean cancelled;
    public OnCancelListener listener;

    public interface OnCancelListener {
        void onCancel();
    }

    public final static class CancellationSignalApi {
        public static CancellationSignal create() {
            return new CancellationSignal();
        }

        public static void cancel(Object cancellationSignalObj) {
            ((CancellationSignal) cancellationSignalObj).cancel();
        }
    }

    /**
     * Only a first call gets past the cancelled check, so cancel runs the listener at most once.
     * The listener runs outside the lock. The finally block clears dispatching and wakes waiting
     * setters even if the listener throws.
     */
    public final void cancel() {
        OnCancelListener listener;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            dispatching = true;
            listener = this.listener;
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
        } finally {
            synchronized (this) {
                dispatching = false;
                this.notifyAll();
            }
        }
    }

    public final void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Waits out any running dispatch so the listener is never swapped mid-call; interrupts
            // are swallowed and the wait resumes. Once cancelled, a new non-null listener is
            // invoked at once, outside the lock.
            while (dispatching) {
                try {
                    this.wait();
                } catch (InterruptedException e) {}
            }
            if (this.listener == listener) {
                return;
            }
            this.listener = listener;
            if (!cancelled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }
}
