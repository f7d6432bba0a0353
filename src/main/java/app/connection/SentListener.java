/*
 * Acts as an RxJava Observer that turns connection intents into sends on a NewConnectionManager.
 * Subscription, completion and error are only logged under the NewConnectionManager tag. onNext
 * does the work, and it ignores any intent whose action is not 1.
 */
package app.connection;

import android.util.Log;

import br.virtus.jfl.amiot.communication.connection.NewConnectionManager;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

/** Sends each command (intent 1: message and connection mode) through the manager's transport. */
public final class SentListener implements Observer<Object> {
    public final NewConnectionManager connectionManager;

    public SentListener(NewConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public final void onSubscribe(Disposable subscription) {
        Log.d("NewConnectionManager", String.format("onSubscribe() called with: d = [%s]", subscription));
    }

    @Override
    public final void onComplete() {
        Log.d("NewConnectionManager", "onComplete() called");
    }

    @Override
    public final void onError(Throwable error) {
        // The error is logged at debug level and not rethrown, so the stream ends with no failure
        // reported beyond the log.
        Log.d("NewConnectionManager", String.format("onError() called with: e = [%s]", error));
    }

    @Override
    public final void onNext(Object value) {
        // The cast assumes every emitted item is a ConnectionIntent; any other type throws
        // ClassCastException here.
        ConnectionIntent connectionIntent = (ConnectionIntent) value;
        if (connectionIntent.action == 1) {
            Object[] data = (Object[]) connectionIntent.data;
            // The payload is an Object[] with the command bytes at index 0 and a String at index
            // 1. Both go to the static sendCommand together with this listener's manager.
            NewConnectionManager.sendCommand(connectionManager, (byte[]) data[0], (String) data[1]);
        }
    }
}
