/*
 * Carries panel commands over AWS IoT MQTT. connect() authenticates with the Cognito credentials
 * and, once connected, subscribes to a response topic for this device with AwsIotMessageHandler,
 * then reports success to the listener. send() wraps the raw bytes as hex in an SSSData JSON
 * payload and publishes it to the request topic. A confirmed delivery starts a 10-second
 * ConnectionTimeoutTask timer, and a failed delivery pushes intent 3 to the failure subject. The
 * volatile mqttConnected flag is written on MQTT callback threads and read by send(), so nothing
 * is published until connect() has reported Connected.
 */
package br.virtus.jfl.amiot.communication.connection;

import android.util.Log;

import app.connection.ConnectionIntent;
import app.connection.ConnectionTimeoutTask;
import app.connection.ConnectionTransport;

import br.virtus.jfl.amiot.communication.scalablesocketserver.SSSCommand;
import br.virtus.jfl.amiot.communication.scalablesocketserver.SSSData;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.domain.SoltaVoLine;
import br.virtus.jfl.amiot.domain.ConnectionMode;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;

import io.reactivex.subjects.PublishSubject;

import java.util.Timer;

import org.eclipse.paho.client.mqttv3.MqttException;

import app.auth.CognitoSessionManager;

public final class MqttConnection implements ConnectionTransport {
    private static final String TAG = "a";
    private static final String AMIOT_END_POINT = "mqtt-broker.iot.us-east-1.example";
    public static final int defaultErrorCode = 0;
    /**
     * Holds the most recent command accepted for publishing, stored only while connected.
     */
    public byte[] lastPayload = new byte[0];
    public final String requestTopic;
    public final String responseTopic;
    public final NewConnectionManager.ConnectionListener connectionListener;
    /**
     * Receives intent 3 carrying the message and the IoT mode string when a publish is not
     * delivered.
     */
    public final PublishSubject<ConnectionIntent> failureSubject;
    public final String serialNumber;
    public final String clientId;
    public final CognitoCachingCredentialsProvider credentialsProvider;
    /**
     * Volatile because, after a lost connection, a background thread replaces the manager, and
     * later calls on other threads must see the new instance.
     */
    public volatile AWSIotMqttManager mqttManager;
    public final String deviceId;
    public final String endpoint;
    public final boolean autoReconnect;
    /**
     * Set true on Connected, and cleared by disconnect() and after an MqttException loss on a
     * connected client.
     */
    public volatile boolean mqttConnected;
    public final PublishSubject<ConnectionIntent> receiveSubject;

    /**
     * Counted from confirmed delivery, not from the publish call.
     */
    public final int deliveryTimeoutMs = 10000;
    /**
     * At most one pending response timer, replaced on each confirmed delivery.
     */
    public Timer requestTimer;

    public MqttConnection(CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider,
                   String clientId,
                   String deviceId,
                   String modelLabel,
                   SoltaVoLine line,
                   String serialNumber,
                   PublishSubject<ConnectionIntent> sentSubject,
                   NewConnectionManager.ConnectionListener connectCallback,
                   PublishSubject<ConnectionIntent> errorSubject) {

        this.credentialsProvider = cognitoCachingCredentialsProvider;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.serialNumber = serialNumber;

        // With line "L", model "M" and serial "S", this gives "cmd/L/M/S/app/req". The response
        // topic below adds the device id, as in "cmd/L/M/S/app/D/res", so each device receives
        // only its own replies.
        this.requestTopic = "cmd/" + line.getLine() + "/" + modelLabel + "/" + serialNumber + "/app/req";

        this.responseTopic = "cmd/" + line.getLine() + "/" + modelLabel + "/"
            + serialNumber
            + "/app/"
            + deviceId
            + "/res";

        this.endpoint = AMIOT_END_POINT;
        this.autoReconnect = false;
        // Auto-reconnect stays off, so a lost connection is handled only by the status callback in
        // connect().
        mqttManager = new AWSIotMqttManager(clientId, AMIOT_END_POINT);
        mqttManager.setAutoReconnect(false);

        this.receiveSubject = sentSubject;
        this.failureSubject = errorSubject;
        this.connectionListener = connectCallback;
    }

    @Override
    public final boolean isConnected() {
        return mqttConnected;
    }

    @Override
    public final void send(final byte[] message) {
        // When not connected, the command is dropped with only a log line; no failure intent is
        // emitted.
        if (mqttConnected) {

            this.lastPayload = message;
            SSSCommand command = SSSCommand.SEND_SUR;
            // The panel bytes travel as a hex string inside the JSON, tagged with the device id,
            // the serial number and the SEND_SUR command value.
            SSSData payloadData = new SSSData(deviceId, serialNumber, command.value(), Utils.toHexString(message));

            Log.d(TAG, "IOT_COMMUNICATION Send() called with: message: " + Utils.toHexString(message));
            Log.d(TAG, "doAsyncRequest() called with: message request topic = [" + requestTopic + "]");
            Log.d(TAG, "IOT_PAYLOAD Send() = [" + payloadData.toJson() + "]");

            mqttManager.publishData(
                    payloadData.toJson().getBytes(),
                    requestTopic,
                    AWSIotMqttQos.QOS0,
                    new AWSIotMqttMessageDeliveryCallback() {
                        @Override
                        public void statusChanged(MessageDeliveryStatus status, Object userData) {
                            // On successful delivery, start the response timeout timer
                            if (status == MessageDeliveryStatus.Success) {
                                Log.d("Request Topic status", "Status: " + status);

                                // The previous timer is cancelled first, so only the latest
                                // request's timeout can fire. A cancelled Timer cannot schedule
                                // again, which is why a new one is built each time.
                                cancelRequestTimer(MqttConnection.this);
                                requestTimer = new Timer();
                                requestTimer.schedule(new ConnectionTimeoutTask(MqttConnection.this, message), deliveryTimeoutMs);

                            } else if (status == MessageDeliveryStatus.Fail) {
                                Log.e("Request Topic status", "Status: " + status);
                                Object[]values = new Object[]{message, ConnectionMode.IOT.getMode()};
                                // Uses the same [message, mode] shape that NewConnectionManager
                                // sends as intent 3 on its error subject.
                                failureSubject.onNext(new ConnectionIntent(3, values));
                            }
                        }
                    }, null);

        } else {
            Log.d(TAG, "doAsyncRequest() not sending message because mqtt manager is not connected");
        }
    }

    @Override
    public final void connect() {
        mqttManager.connect(credentialsProvider, new AWSIotMqttClientStatusCallback() {
            @Override
            public void onStatusChanged(final AWSIotMqttClientStatus status,
                                        final Throwable throwable) {
                Log.d(toString(), "Status = " + status);

                if (status == AWSIotMqttClientStatus.Connected) {
                    mqttConnected = true;
                    StringBuilder sb = new StringBuilder();
                    sb.append("buildMQTTCommunication() called::");

                    String totalConnect = sb.append(" responseTopic:").append(responseTopic).toString();
                    Log.d(TAG, totalConnect);

                    try {
                        // If subscribing throws, the listener gets a failure and onSuccess is
                        // never called.
                        mqttManager.subscribeToTopic(responseTopic, AWSIotMqttQos.QOS0, new AwsIotMessageHandler(MqttConnection.this));
                    } catch (Exception e) {
                        Log.d(TAG, "buildMQTTCommunication() called:::exception:" + e.getMessage());
                        connectionListener.onFailure(new AwsIoTUnresolvedHostException());
                        return;
                    }
                    connectionListener.onSuccess();

                } else if (status == AWSIotMqttClientStatus.ConnectionLost) {
                    Log.e(TAG, "onStatusChanged: ", throwable);

                    // An expired Cognito authorization triggers a session refresh followed by a
                    // full connect() again. A refresh failure is reported as
                    // AwsIotTimeoutException.
                    if (throwable instanceof NotAuthorizedException) {
                        CognitoSessionManager.instance.fetchSession(new CognitoSessionManager.TokensCallback() {
                            @Override
                            public void onSuccess(String token, String identityId) {
                                Log.i(TAG, "refreshTokenToIdentityPool onSuccess");
                                MqttConnection.this.connect();
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                Log.e(TAG, "refreshTokenToIdentityPool onFailure: ", ex);
                                connectionListener.onFailure(new AwsIotTimeoutException());
                            }
                        });
                    } else if (throwable instanceof MqttException) {
                        // A connected client that hits an MqttException gets a fresh manager built
                        // off the callback thread, and the listener is not notified. A client that
                        // never connected reports the loss as a connect failure.
                        if (mqttConnected) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mqttConnected = false;
                                    // The replacement uses the same client id and endpoint, so a
                                    // later connect() works on this new instance.
                                    mqttManager = new AWSIotMqttManager(clientId, endpoint);
                                    mqttManager.setAutoReconnect(autoReconnect);
                                }
                            }).start();

                        } else {
                            connectionListener.onFailure(new AwsIoTUnresolvedHostException());
                        }
                    } else if (throwable != null) {
                        // A ConnectionLost with a null throwable does nothing.
                        connectionListener.onFailure(new AwsIoTUnresolvedHostException());
                    }
                }
            }
        });
    }

    @Override
    public final void disconnect() {
        // Cleared before the background disconnect, so send() stops publishing at once.
        mqttConnected = false;
        // A reply that ends the session (a refused password) arrives on the MQTT client's callback thread, where the
        // client refuses to disconnect: the manager disconnects on a thread of its own.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mqttManager.disconnect();
            }
        }).start();
    }

    /**
     * Static helper taking the connection explicitly. purge() removes the cancelled task from the
     * timer's queue, and the field keeps the cancelled timer until send() replaces it.
     */
    public static void cancelRequestTimer(MqttConnection instance) {
        if (instance.requestTimer != null) {
            instance.requestTimer.cancel();
            instance.requestTimer.purge();
        }
    }
}
