/*
 * Validates each command/response exchange reported on an RxJava stream and routes the result. For
 * an action-2 intent, the data holds the sent message and the received response. The response is
 * checked by rules chosen from the active station's group, and payloads that pass are handed to
 * the manager's clients tagged with that group number. The outcome goes to the manager's
 * validationPublisher as action 4 (success, original data) or action 3 (failure, sent message plus
 * the third data element). A valid exchange in direct mode also resets the retry counter and may
 * rewrite the station's stored SSL flag; all station state is read from the static
 * NewConnectionManager.soltaVo.
 */
package app.connection;

import android.util.Log;

import app.protocol.Group2Frame;

import br.virtus.jfl.amiot.communication.connection.NewConnectionManager;
import br.virtus.jfl.amiot.communication.connection.SocketConnection;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.jfl.amiot.domain.ConnectionMode;
import br.virtus.amiot.utils.SoltaVoHelper;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MessageSenderObserver implements Observer<Object> {
    public final NewConnectionManager connectionManager;

    public MessageSenderObserver(NewConnectionManager connectionManager) {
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
    }

    @Override 
    public final void onError(Throwable error) {
        NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", String.format("onError() called with: e = [%s]", error));
    }

    @Override 
    public final void onNext(Object value) {
        boolean valid;
        NewConnectionManager newConnectionManager = this.connectionManager;
        ConnectionIntent connectionIntent = (ConnectionIntent) value;
        NewConnectionManager instance = NewConnectionManager.instance;
        Log.d("NewConnectionManager", "getConnectionMessageSenderObserver - onNext() called with: connectionIntent = [" + connectionIntent + "]");
        Log.d("NewConnectionManager", "XXX - onNext() called with: retrierValidationPublisher = [" + (newConnectionManager.validationPublisher != null) + "]");
        // Without a validationPublisher there is nowhere to report the outcome, so the intent is
        // dropped after a log line and nothing is delivered to clients.
        if (newConnectionManager.validationPublisher != null) {
            int action = connectionIntent.action;
            // Only action 2 carries an exchange. Its data must be an Object[] with the sent
            // message at index 0 and the response at index 1. A failed result also reads index 2,
            // so the array needs at least three elements.
            if (action == 2) {
                Object[] data = (Object[]) connectionIntent.data;
                byte[] message = (byte[]) data[0];
                byte[] response = (byte[]) data[1];
                android.util.Log.d("NewConnectionManager", "XXX - getConnectionMessageSenderObserver - onNext() called with: data[0] = [" + Arrays.toString((byte[]) data[0]) + "], data[1] = [" + Arrays.toString((byte[]) data[1]) + "]");
                SoltaVo activeStation = NewConnectionManager.soltaVo;
                if (activeStation != null && message != null && message.length != 0) {
                    // The switch picks the response format by station group. Each branch leaves
                    // valid set, and only payloads that pass reach deliverMessageToClients before
                    // the outcome is published.
                    switch (SoltaVoHelper.getStationGroup(activeStation)) {
                        case 1:
                            // Group 1 responses are whole frames: the last byte must equal
                            // PanelCommand.checksum over the response, and then the message bytes
                            // decide what else must match. Reading message[1] assumes at least two
                            // bytes unless message[0] is 110, and type 70 also reads message[2],
                            // message[4] and message[7].
                            valid = false;
                            if (response == null) {
                                Log.i("SendCommand", "Resposta invalida: null");
                            } else if (response.length == 0) {
                                Log.i("SendCommand", "Resposta invalida: length == 0");
                            } else if (Byte.valueOf(response[response.length - 1]).equals(Byte.valueOf(protocol.PanelCommand.checksum(response)))) {
                                // A message whose first byte is 110 is accepted once the checksum
                                // holds, without any type comparison.
                                if (message[0] != 110) {
                                    byte messageType = message[1];
                                    // Type 116 accepts a response beginning with 116 or -18. For
                                    // example, message[1] = 116 with response[0] = -18 passes here
                                    // and also passes the type-equality test below.
                                    if (messageType != 116 || response[0] == 116 || response[0] == -18) {
                                        // Every other type needs response[0] equal to message[1].
                                        // For example, message[1] = 5 with response[0] = 5
                                        // continues, while response[0] = 6 is rejected.
                                        if (messageType == 116 || messageType == response[0]) {
                                            // Type 70 responses must be longer than 51 bytes
                                            // because response[51] is read below as the counter. A
                                            // 51-byte response is rejected here, before that index
                                            // could fail.
                                            if (messageType == 70 && response.length <= 51) {
                                                Log.i("SendCommand", "Mensagem de comando com resposta curta: length == " + response.length);
                                            } else if (messageType != 70 || message[2] == response[1]) {
                                                if (messageType != 70) {
                                                    valid = true;
                                                } else {
                                                    byte messageCounter = message[7];
                                                    byte responseCounter = response[51];
                                                    // Counter check for type 70: message[7] must equal
                                                    // response[51]. The exception is when response[1] is
                                                    // 94, which by the earlier match means message[2] is
                                                    // 94 too; then message[4] may equal it instead.
                                                    // Example: message[7] = 3, message[4] = 9 and
                                                    // response[51] = 9 pass only if response[1] is 94.
                                                    if (messageCounter != responseCounter && (response[1] != 94 || message[4] != responseCounter)) {
                                                        Log.i("SendCommand", "Mensagem de comando com contador da resposta invalida. Message counter: " + ((int) message[7]) + " / Response counter: " + ((int) response[51]));
                                                    } else {
                                                        valid = true;
                                                    }
                                                }
                                            } else {
                                                Log.i("SendCommand", "Mensagem de comando com funcao da resposta invalida. Message function: " + ((int) message[2]) + " / Response function: " + ((int) response[1]));
                                            }
                                        } else {
                                            Log.i("SendCommand", "Mensagem generica com resposta invalida. Message type: " + ((int) message[1]) + " / Response type: " + ((int) response[0]));
                                        }
                                    } else {
                                        Log.i("SendCommand", "Mensagem de autenticacao com resposta invalida. Message type: " + ((int) message[1]) + " / Response type: " + ((int) response[0]));
                                    }
                                } else {
                                    valid = true;
                                }
                            } else {
                                Log.i("SendCommand", "Checksum invalido");
                            }
                            if (valid) {
                                // Clients receive the response before the outcome is published to
                                // validationPublisher.
                                newConnectionManager.deliverMessageToClients(1, response);
                                String format = "Mensagem enviada com sucesso " + ((int) message[1]) + "/" + ((int) response[0]);
                                Log.i("SendCommand", message[1] == 70
                                        ? format + String.format(" (funcao: %s)", Byte.valueOf(response[1]))
                                        : format);
                            } else if (NewConnectionManager.soltaVo.getModel() == SoltaVoModel.ACTIVE_32_DUO) {
                                ArrayList packets = Group2Frame.splitPackets(response);
                                if (!packets.isEmpty()) {
                                    valid = false;
                                    // valid is overwritten for each packet, so the published
                                    // outcome follows the last packet. For example, packets
                                    // [valid, invalid] deliver the first packet yet end with valid
                                    // false.
                                    for (byte[] packet : (ArrayList<byte[]>) packets) {
                                        valid = NewConnectionManager.validateResponse(message, packet, 2);
                                        if (valid) {
                                            newConnectionManager.deliverMessageToClients(2, packet);
                                        }
                                    }
                                }
                            }
                            break;
                        case 2: {
                            // A group 2 response may hold several packets;
                            // Group2Frame.splitPackets separates them, and each is validated and
                            // delivered on its own.
                            ArrayList packets = Group2Frame.splitPackets(response);
                            if (!packets.isEmpty()) {
                                valid = false;
                                // As in the fallback above, only the last packet's result decides
                                // the published outcome, and an empty packet list counts as a
                                // failure.
                                for (byte[] packet : (ArrayList<byte[]>) packets) {
                                    valid = NewConnectionManager.validateResponse(message, packet, 2);
                                    if (valid) {
                                        newConnectionManager.deliverMessageToClients(2, packet);
                                    }
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        case 3: {
                            Log.d("NewConnectionManager", "sendCommand() called with: message = [" + Utils.toHexString(message) + "], connectionMode = [" + Utils.toHexString(response) + "]");
                            Log.d("d", "unpack() called with: packet = [" + response + "]");
                            // Groups 3 to 6 share one frame layout: two leading bytes, the
                            // payload, then a trailing byte. payload starts empty, so any failure
                            // to unpack leaves it empty and the exchange invalid.
                            byte[] payload = new byte[0];
                            // A non-zero XOR checksum only skips the size log; the payload is still used.
                            unpack: {
                                // Frames shorter than three bytes throw here: a one-byte frame at
                                // response[1], and a two-byte frame in copyOfRange because 2 > 1.
                                // The catch then leaves payload empty, and a three-byte frame
                                // yields an empty payload.
                                try {
                                    Log.d("d", "unpack() called with: packet = [" + response.length + "]");
                                    byte first = response[0];
                                    byte second = response[1];
                                    byte last = response[response.length - 1];
                                    payload = Arrays.copyOfRange(response, 2, response.length - 1);
                                    // The XOR covers every byte of the frame, trailing byte
                                    // included, so a well-formed frame XORs to zero. Example: 10
                                    // 20 05 35 gives payload [05], and 0x10^0x20^0x35^0x05 = 0.
                                    int checksum = first ^ second ^ last;
                                    for (byte b : payload) {
                                        // Masking with 0xff keeps the running value to one byte.
                                        // Negative bytes are sign-extended to int, and the byte
                                        // cast below also drops those high bits.
                                        checksum = (checksum ^ b) & 0xff;
                                    }
                                    if ((byte) checksum != 0) {
                                        break unpack;
                                    }
                                } catch (Exception e) {
                                    Log.e("d", "unpack: " + e.getMessage());
                                }
                                Log.d("d", "unpack() called with: packet size= [" + payload.length + "]");
                            }
                            // Only a non-empty payload is checked by validateResponse with this
                            // group's number, and if it passes it is delivered with the same
                            // number.
                            if (payload.length > 0) {
                                valid = NewConnectionManager.validateResponse(message, payload, 3);
                                if (valid) {
                                    newConnectionManager.deliverMessageToClients(3, payload);
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        case 4: {
                            Log.d("l", "unpack() called with: packet = [" + response + "]");
                            byte[] payload = new byte[0];
                            unpack: {
                                // Groups 4 to 6 repeat the group-3 unpacking but add a null check,
                                // so a missing response skips the block and the exchange stays
                                // invalid.
                                if (response != null) {
                                    try {
                                        Log.d("l", "unpack() called with: packet = [" + response.length + "]");
                                        byte first = response[0];
                                        byte second = response[1];
                                        byte last = response[response.length - 1];
                                        payload = Arrays.copyOfRange(response, 2, response.length - 1);
                                        int checksum = first ^ second ^ last;
                                        for (byte b : payload) {
                                            checksum = (checksum ^ b) & 0xff;
                                        }
                                        if ((byte) checksum != 0) {
                                            break unpack;
                                        }
                                    } catch (Exception e) {
                                        Log.e("l", "unpack: " + e.getMessage());
                                    }
                                    Log.d("l", "unpack() called with: packet size= [" + payload.length + "]");
                                }
                            }
                            if (payload.length > 0) {
                                valid = NewConnectionManager.validateResponse(message, payload, 4);
                                if (valid) {
                                    newConnectionManager.deliverMessageToClients(4, payload);
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        case 5: {
                            Log.d("c", "unpack() called with: packet = [" + response + "]");
                            byte[] payload = new byte[0];
                            unpack: {
                                if (response != null) {
                                    try {
                                        Log.d("c", "unpack() called with: packet = [" + response.length + "]");
                                        byte first = response[0];
                                        byte second = response[1];
                                        byte last = response[response.length - 1];
                                        payload = Arrays.copyOfRange(response, 2, response.length - 1);
                                        int checksum = first ^ second ^ last;
                                        for (byte b : payload) {
                                            checksum = (checksum ^ b) & 0xff;
                                        }
                                        if ((byte) checksum != 0) {
                                            break unpack;
                                        }
                                    } catch (Exception e) {
                                        Log.e("c", "unpack: " + e.getMessage());
                                    }
                                    Log.d("c", "unpack() called with: packet size= [" + payload.length + "]");
                                }
                            }
                            if (payload.length > 0) {
                                valid = NewConnectionManager.validateResponse(message, payload, 5);
                                if (valid) {
                                    newConnectionManager.deliverMessageToClients(5, payload);
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        case 6: {
                            Log.d("x0", "unpack() called with: packet = [" + response + "]");
                            byte[] payload = new byte[0];
                            unpack: {
                                if (response != null) {
                                    try {
                                        Log.d("x0", "unpack() called with: packet = [" + response.length + "]");
                                        byte first = response[0];
                                        byte second = response[1];
                                        byte last = response[response.length - 1];
                                        payload = Arrays.copyOfRange(response, 2, response.length - 1);
                                        int checksum = first ^ second ^ last;
                                        for (byte b : payload) {
                                            checksum = (checksum ^ b) & 0xff;
                                        }
                                        if ((byte) checksum != 0) {
                                            break unpack;
                                        }
                                    } catch (Exception e) {
                                        Log.e("x0", "unpack: " + e.getMessage());
                                    }
                                    Log.d("x0", "unpack() called with: packet size= [" + payload.length + "]");
                                }
                            }
                            if (payload.length > 0) {
                                valid = NewConnectionManager.validateResponse(message, payload, 6);
                                if (valid) {
                                    newConnectionManager.deliverMessageToClients(6, payload);
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        case 7:
                        case 8: {
                            Log.d("k1", "unpack() called with: packet = [" + response + "]");
                            byte[] payload = new byte[0];
                            // These models carry a two-byte header before the payload.
                            unpack: {
                                if (response != null) {
                                    // For groups 7 and 8 the payload starts at index 3, and the
                                    // XOR covers bytes 0 and 2, the payload and the last byte, so
                                    // byte 1 is outside the checksum. For example, 10 xx 20 05 35
                                    // passes for any xx, and frames under four bytes yield no
                                    // payload.
                                    try {
                                        Log.d("k1", "unpack() called with: packet = [" + response.length + "]");
                                        byte first = response[0];
                                        byte second = response[2];
                                        byte last = response[response.length - 1];
                                        payload = Arrays.copyOfRange(response, 3, response.length - 1);
                                        int checksum = first ^ second ^ last;
                                        for (byte b : payload) {
                                            checksum = (checksum ^ b) & 0xff;
                                        }
                                        if ((byte) checksum != 0) {
                                            break unpack;
                                        }
                                    } catch (Exception e) {
                                        Log.e("k1", "unpack: " + e.getMessage());
                                    }
                                    Log.d("k1", "unpack() called with: packet size= [" + payload.length + "]");
                                }
                            }
                            if (payload.length > 0) {
                                // Recomputing the group from the static station gives 7 or 8, the
                                // same value the switch used, as long as soltaVo has not been
                                // replaced in the meantime.
                                valid = NewConnectionManager.validateResponse(message, payload, SoltaVoHelper.getStationGroup(NewConnectionManager.soltaVo));
                                if (valid) {
                                    newConnectionManager.deliverMessageToClients(SoltaVoHelper.getStationGroup(NewConnectionManager.soltaVo), payload);
                                }
                                break;
                            }
                            valid = false;
                            break;
                        }
                        default:
                            // Any other group value has no response format here, so the exchange
                            // is reported as failed.
                            valid = false;
                            break;
                    }
                    // The bookkeeping after a valid exchange runs only for direct-mode stations;
                    // other modes publish the outcome without touching retries or SSL settings.
                    if (valid && NewConnectionManager.soltaVo.getConnectionMode() == ConnectionMode.DIRECT) {
                        ConnectionTransport transport = newConnectionManager.transport;
                        if (transport != null && transport.isConnected()) {
                            // In direct mode the transport is assumed to be a SocketConnection;
                            // any other ConnectionTransport type would throw ClassCastException
                            // here.
                            SocketConnection socketConnection = (SocketConnection) newConnectionManager.transport;
                            // When the socket's SSL flag equals the station's, two stations get
                            // the opposite of the socket's flag: the row stored under the same
                            // place name and the in-memory station. For example, with the socket
                            // true and the station true, both end up false.
                            if (socketConnection.sslEnabled == NewConnectionManager.soltaVo.getSslEnabled()) {
                                String placeName = NewConnectionManager.soltaVo.getPlaceName();
                                try {
                                    List<SoltaVo> stations = DatabaseHelper.getInstance().getSoltaVoDAO()
                                            .queryForName(placeName);
                                    // Only the first station with that place name is updated; a
                                    // null or empty result leaves every flag as it was.
                                    if (stations != null && !stations.isEmpty()) {
                                        SoltaVo station = stations.get(0);
                                        boolean sslEnabled = !socketConnection.sslEnabled;
                                        Log.d("NewConnectionManager", "XXX:Retrieving SoltaVoDAO::onNext() called with: isSSLEnable = [" + sslEnabled + "]");
                                        station.setSslEnabled(sslEnabled);
                                        DatabaseHelper.getInstance().getSoltaVoDAO().update(station);
                                        NewConnectionManager.soltaVo.setSslEnabled(sslEnabled);
                                        NewConnectionManager.soltaVo.setSslEnabled(sslEnabled);
                                    }
                                } catch (SQLException e) {
                                    // A database error is logged and swallowed, so the in-memory
                                    // flag keeps its value and retryCount is still reset.
                                    Log.e("NewConnectionManager", "validResponse: ", e);
                                }
                            }
                        }
                        // A valid direct-mode exchange resets the retry counter to 0 whether or
                        // not the SSL step ran.
                        newConnectionManager.retryCount = 0;
                    }
                } else {
                    // With no active station, or with a null or empty message, nothing is
                    // validated, but a failure intent is still published below.
                    valid = false;
                }
                String sentHex = Utils.toHexString((byte[]) data[0]);
                String responseHex = Utils.toHexString((byte[]) data[1]);
                instance = NewConnectionManager.instance;
                Log.d("NewConnectionManager", "TTTT getConnectionMessageSenderObserver - onNext() called with: data[0] = [" + sentHex + "], data[1] = [" + responseHex + "]");
                // Success republishes the original data array with action 4. Failure builds action
                // 3 from the sent message and data[2], the same two-element shape
                // ConnectionTimeoutTask uses for its timeout failure.
                if (valid) {
                    newConnectionManager.validationPublisher.onNext(new ConnectionIntent(4, data));
                } else {
                    newConnectionManager.validationPublisher.onNext(new ConnectionIntent(3, new Object[]{data[0], data[2]}));
                }
            } else {
                // Actions other than 2 are only logged, and nothing is published for them.
                Log.d("NewConnectionManager", String.format("onNext() called with: connectionIntent = [%s]:FAIL - ", connectionIntent) + "Action is not valid.");
            }
        } else {
            Log.d("NewConnectionManager", String.format("onNext() called with: connectionIntent = [%s]:FAIL - ", connectionIntent) + "retrierValidationPublisher is null.");
        }
    }
}
