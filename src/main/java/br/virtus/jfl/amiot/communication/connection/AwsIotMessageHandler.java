/*
 * Receives MQTT messages for a MqttConnection and turns each reply into a ConnectionIntent on the
 * connection's receiveSubject. The JSON body is read into SSSData, and its msg field is
 * hex-decoded into the response bytes. Those bytes are paired with connection.lastPayload and the
 * IOT mode, the same request, response, mode shape that SocketConnection publishes for direct
 * links. The request timer is cancelled before the intent is published. Parse failures, decode
 * failures and messages that arrive while not connected are reported to
 * connection.connectionListener as AwsIotTimeoutException.
 */
package br.virtus.jfl.amiot.communication.connection;

import android.util.Log;

import app.connection.ConnectionIntent;

import br.virtus.jfl.amiot.communication.scalablesocketserver.SSSData;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.domain.ConnectionMode;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public final class AwsIotMessageHandler implements AWSIotMqttNewMessageCallback {
    /**
     * Shared with the owning connection: its receiveSubject, mqttConnected flag, lastPayload and
     * connectionListener are read on every message.
     */
    public final MqttConnection connection;

    public AwsIotMessageHandler(final MqttConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void onMessageArrived(final String topic, final byte[] message) {
        final int errorCode = MqttConnection.defaultErrorCode;
        Log.d("a", new StringBuilder("onMessageArrived() called with topic = [").append(topic).append("], message = [")
                .append(message != null ? new String(message) : "null")
                .append("]")
                .toString());

        // A missing receiveSubject throws, whatever the message; with a valid subject, a null
        // message is dropped without any callback.
        if (connection.receiveSubject != null) {
            if (message != null) {
                // Messages that arrive while mqttConnected is false are not parsed; they fail the
                // listener instead.
                if (connection.mqttConnected) {
                    final ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        final SSSData sssData = objectMapper.readValue(message, SSSData.class);
                        final String msg = sssData.getMsg();
                        final char[] hexDigits = Utils.HEX_DIGITS;
                        // Hex.decodeHex turns each pair of hex characters into one byte, so "0A1B"
                        // gives {0x0A, 0x1B}; an odd length or a non-hex character throws
                        // DecoderException, handled below.
                        final byte[] msgByteArray = Hex.decodeHex(msg.toCharArray());
                        // Element 0 is the request last sent, element 1 the decoded reply and
                        // element 2 the mode, so consumers can pair the reply with its request.
                        final Object[] payLoad = new Object[]{
                                connection.lastPayload,
                                msgByteArray,
                                ConnectionMode.IOT.getMode()
                        };

                        Log.d("a", "onMessageArrived called with: topic = ["
                                + topic
                                + "], message = ["
                                + message
                                + "], generated from ["
                                + Arrays.toString(msgByteArray)
                                + "]");

                        Log.d("a", "IOT_COMMUNICATION Arrived() response =" + Utils.toHexString(msgByteArray));
                        Log.d("a", "IOT_PAYLOAD Arrived() [" + message + "]");

                        // Cancelled before onNext, so the timer is already stopped when
                        // subscribers see the reply.
                        MqttConnection.cancelRequestTimer(connection);
                        connection.receiveSubject.onNext(new ConnectionIntent(2, payLoad));
                    } catch (final JsonMappingException | JsonParseException | DecoderException e) {
                        final int errorCode1 = MqttConnection.defaultErrorCode;
                        Log.e("a", "An error was found in the onMessageArrived of the buildMQTTCommunication method", e);
                        Log.e("a", "AwsIoTConnection.onMessageArrived: " + e.getMessage());
                        // Parse and decode errors are reported with the same exception type as a
                        // timeout, so listeners cannot tell them apart.
                        connection.connectionListener.onFailure(new AwsIotTimeoutException());
                    } catch (final IOException e) {
                        final int errorCode1 = MqttConnection.defaultErrorCode;
                        Log.e("a", "An error was found in the onMessageArrived of the buildMQTTCommunication method", e);
                        Log.e("a", "AwsIoTConnection.onMessageArrived: " + e.getMessage());
                        connection.connectionListener.onFailure(new AwsIotTimeoutException());
                    }
                } else {
                    connection.connectionListener.onFailure(new AwsIotTimeoutException());
                }
            }
        } else {
            throw new IllegalStateException("soltaVoMessageSenderPublisher must be valid.");
        }
    }
}
