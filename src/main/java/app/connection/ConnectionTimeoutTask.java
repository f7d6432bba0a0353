/*
 * Timer task that, when it fires, reports a failure for its payload. It pushes an action-3 intent
 * carrying the payload and the IOT mode value into the MQTT connection's failureSubject.
 */
package app.connection;

import android.util.Log;

import br.virtus.jfl.amiot.communication.connection.MqttConnection;
import br.virtus.jfl.amiot.domain.ConnectionMode;

import java.util.TimerTask;

public final class ConnectionTimeoutTask extends TimerTask {
    public final MqttConnection manager;
    public final byte[] payload;

    public ConnectionTimeoutTask(MqttConnection manager, byte[] payload) {
        this.manager = manager;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            manager.failureSubject.onNext(new ConnectionIntent(3, new Object[]{payload, ConnectionMode.IOT.getMode()}));
        } catch (Exception ex) {
            int errorCode = MqttConnection.defaultErrorCode;
            Log.e("a", "startTimeout run: ", ex);
        }
    }
}
