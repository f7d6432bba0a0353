/*
 * Reacts to connection intents arriving on an RxJava stream. The start action opens a connection
 * to the manager's pending station. The stop action resets the manager, disconnects its session
 * and posts a dialog through that session's presenter; any other action is rejected. Both actions,
 * like onError, write the static NewConnectionManager.connecting flag, which other code reads.
 * Completion of the stream calls notifyConnectComplete on the SoltaVoSession singleton.
 */
package app.connection;

import android.util.Log;

import app.soltavo.ConnectionPresenter;
import app.soltavo.ShowDialogTask;

import br.virtus.jfl.amiot.communication.connection.NewConnectionManager;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import programming.SoltaVoSession;

public final class ConnectionIntentObserver implements Observer<Object> {
    public final NewConnectionManager connectionManager;

    public ConnectionIntentObserver(NewConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override 
    public final void onSubscribe(Disposable subscription) {
        NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", String.format("onSubscribe() called with: d = [%s]", subscription));
    }

    @Override 
    public final void onComplete() {
        NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", "onComplete() called");
        SoltaVoSession.getInstance().notifyConnectComplete();
    }

    @Override 
    public final void onError(Throwable error) {
        NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", String.format("onError() called with: e = [%s]", error));
        // An errored stream delivers no further intents, so the connecting flag is cleared here
        // rather than waiting for a stop action.
        NewConnectionManager.connecting = false;
    }

    @Override 
    public final void onNext(Object value) {
        try {
            NewConnectionManager newConnectionManager = this.connectionManager;
            // The cast assumes each item is a ConnectionIntent; any other value throws
            // ClassCastException, which the catch below rethrows.
            ConnectionIntent connectionIntent = (ConnectionIntent) value;
            NewConnectionManager instance = NewConnectionManager.instance;
            Log.d("NewConnectionManager", "getConnectObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");
            int action = connectionIntent.action;
            // Action 5 starts a connection, action 6 tears it down.
            if (action == 5) {
                NewConnectionManager.connecting = true;
                NewConnectionManager.startConnection(newConnectionManager, newConnectionManager.pendingStation);
            } else if (action != 6) {
                throw new IllegalStateException("getConnectObserver action is invalid.");
            } else {
                NewConnectionManager.connecting = false;
                // The manager is reset before the session is told to disconnect. The session and
                // its presenter may each be null, and then the later steps are skipped.
                newConnectionManager.resetState();
                SoltaVoSession soltaVoSession = newConnectionManager.session;
                if (soltaVoSession != null) {
                    soltaVoSession.disconnectAsync(Boolean.FALSE);
                    ConnectionPresenter connectionPresenter = soltaVoSession.callbacks;
                    if (connectionPresenter != null) {
                        // The dialog task is posted to the presenter's handler, so it runs on that
                        // handler's thread rather than on the thread delivering the intent.
                        connectionPresenter.handler.post(new ShowDialogTask(connectionPresenter, 4));
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the connection calls unchanged.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the throwable propagates as it is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) to end the block.
        throw (T) thrown;
    }
}
