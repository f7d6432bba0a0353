/*
 * Turns the result of a connection attempt into an event for its manager: each callback pushes a
 * ConnectionIntent onto the manager's connectSubject, code 6 on failure and 5 on success, carrying
 * the manager's pendingStation as read when the callback fires.
 */
package br.virtus.jfl.amiot.communication.connection;

import android.util.Log;

import app.connection.ConnectionIntent;

public final class ConnectResultListener implements NewConnectionManager.ConnectionListener {
    public final NewConnectionManager manager;

    public ConnectResultListener(final NewConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(final Exception exception) {
        Log.d("NewConnectionManager", "tryOpenConnection::onFailure() called with: exception = [" + exception + "]");
        manager.connectSubject.onNext(new ConnectionIntent(6, new Object[]{manager.pendingStation}));
    }

    @Override
    public final void onSuccess() {
        manager.connectSubject.onNext(new ConnectionIntent(5, new Object[]{manager.pendingStation}));
        Log.i("Socket", "Socket opened");
    }
}
