/*
 * Bridges socket connection results to NewConnectionManager. A failure pushes a ConnectionIntent
 * with code 6 and a success one with code 5 onto the owner's manager connectSubject, each carrying
 * the manager's pendingStation as its only argument.
 */
package br.virtus.jfl.amiot.communication.connection;

import android.util.Log;

import app.connection.ConnectionIntent;

public final class ConnectionListenerWrapper implements NewConnectionManager.ConnectionListener {
    public final ConnectionRetrierValidationObserver owner;

    public ConnectionListenerWrapper(final ConnectionRetrierValidationObserver owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e) {
        final NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", "tryOpenConnection::onFailure() called with: exception = [" + e + "]");
        final NewConnectionManager manager = owner.connectionManager;
        // pendingStation is read when the callback runs, so the intent carries whatever station
        // the manager holds at that moment.
        manager.connectSubject.onNext(new ConnectionIntent(6, new Object[]{manager.pendingStation}));
    }

    @Override
    public final void onSuccess() {
        final NewConnectionManager manager = owner.connectionManager;
        manager.connectSubject.onNext(new ConnectionIntent(5, new Object[]{manager.pendingStation}));
        Log.i("Socket", "Socket opened");
    }
}
