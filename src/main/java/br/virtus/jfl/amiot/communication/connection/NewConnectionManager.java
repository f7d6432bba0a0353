/*
 * Coordinates sending panel (SoltaVo) commands over either an MQTT or a direct socket transport,
 * and routes replies back to the SoltaVoSession. dispatchCommand runs each command on a new thread
 * that waits until it can claim the busy flag. connectAndSend then either reuses the open
 * transport by emitting intent 5, or builds a new transport through createConnection.
 * createConnection creates four fresh PublishSubjects, wires them to their observers and chooses
 * the transport from the station's connection mode. notifyResponse passes each reply to a session
 * handler chosen by protocol number and, for protocol 6, by command byte. The static soltaVo,
 * lastCommand, busy and the attempt counters are shared across these steps.
 */
package br.virtus.jfl.amiot.communication.connection;

import player.DispatchRunnable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import app.soltavo.ConnectionPresenter;
import app.soltavo.NoConnectionTask;
import app.soltavo.ShowDialogTask;
import app.soltavo.ShowMessageTask;
import app.auth.CognitoSessionManager;
import app.connection.ConnectionIntent;
import app.connection.ConnectionIntentObserver;
import app.connection.ConnectionTransport;
import app.connection.MessageSenderObserver;
import app.connection.SentListener;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoLine;
import br.virtus.jfl.amiot.domain.ConnectionMode;
import br.virtus.jfl.amiot.exception.SocketConnectionException;
import br.virtus.amiot.utils.AccountUtils;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.amiot.utils.NetworkUtils;

import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

import programming.SoltaVoSession;

public final class NewConnectionManager {
    private final static String TAG = NewConnectionManager.class.getSimpleName();
    public static boolean busyFlag;
    public ConnectionTransport transport;
    public SoltaVoSession session;
    /**
     * Written only under the singleton's lock: READY when a send proceeds, FAIL when the transport
     * is missing or closed.
     */
    public static SendCommandToSoltaVoStatus sendStatus = SendCommandToSoltaVoStatus.READY;
    /**
     * Current attempt number. resetAttemptState sets it to 1 or 2, resetState sets it to 0, and
     * notifyAttemptsIncreased reports it.
     */
    public int state = 0;
    /**
     * When set, the next resetAttemptState starts the count at 2 and clears the flag.
     */
    public boolean retryPending = false;
    public int pendingCount = 0;
    /**
     * Highest attempt count already reported, so each count reaches the presenter at most once.
     */
    public int reportedAttempts = 0;
    /**
     * All four subjects stay null until createConnection replaces them.
     */
    public PublishSubject<ConnectionIntent> connectSubject = null;
    public PublishSubject<ConnectionIntent> sentSubject = null;
    public PublishSubject<ConnectionIntent> errorSubject = null;
    public PublishSubject<ConnectionIntent> commandSubject = null;
    /**
     * Claimed under the manager's lock in tryMarkBusy. Cleared by release(), by resetState(), and
     * when waitIfBusy gives up waiting.
     */
    public volatile boolean busy = false;
    /**
     * The command waiting for a transport; startConnection sends it once intent 5 arrives.
     */
    public byte[] lastCommand = new byte[0];

    /**
     * The station used for new connections. connectAndSend emits intent 6 when it is null.
     */
    public static SoltaVo soltaVo;
    public static NewConnectionManager instance;
    public static boolean connecting;
    /**
     * The station a new connection is opened for; intents 5 and 6 carry it.
     */
    public SoltaVo pendingStation;
    /**
     * Receives intent 4 for a valid response and 3 for a failed one; it is the retrier's subject.
     */
    public PublishSubject<ConnectionIntent> validationPublisher = null;
    /**
     * Direct connections are reopened once per run of failures.
     */
    public int retryCount = 0;

    static {
        // Runs once at class load and sets the JVM-wide preference for IPv6 addresses in name
        // lookups, before this class opens any transport.
        System.setProperty("java.net.preferIPv6Addresses", "true");
    }

    public enum SendCommandToSoltaVoStatus {
        READY,
        FAIL
    }

    public interface ConnectionListener {
        void onSuccess();

        void onFailure(Exception ex);
    }

    public static NewConnectionManager getInstance() {
        if (instance == null) {
            instance = new NewConnectionManager();
        }
        return instance;
    }


    /**
     * Both a closed transport and a throwing send are reported as intent 3 with [message,
     * connectionType] on errorSubject. The outer catch handles any other exception, such as a null
     * transport.
     */
    public static void sendCommand(NewConnectionManager instance, byte[] message, String connectionType) {
        Log.d(TAG, "newSendCommand() called with: message = [" + Utils.toHexString(message) + "], connectionMode = [" + connectionType + "]");
        String logTag = "newSendCommand";
        try {
            if (!instance.transport.isConnected()) {
                Log.i(logTag, "Socket nao esta conectado");
                Object[] values = new Object[]{message, connectionType};
                instance.errorSubject.onNext(new ConnectionIntent(3, values));
            } else {
                try {
                    instance.transport.send(message);
                } catch (Exception e) {
                    Log.e(TAG, "newSendCommand: ", e);
                    Object[] values = new Object[]{message, connectionType};
                    instance.errorSubject.onNext(new ConnectionIntent(3, values));
                }
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);

            String m = e.getMessage() + " ao enviar comando: " + message[1];

            // When the second byte is 'F', the third byte is added to the log as the function.
            if (message[1] == (byte) 'F') {
                String msg = String.format(" (funcao: %s)", message[2]);
                m = m.concat(msg);
            }
            Log.i(logTag, m);

            Object[]values = new Object[]{message, connectionType};
            instance.errorSubject.onNext(new ConnectionIntent(3, values));
        }
    }

    @SuppressLint("java:S2142")
    public final void dispatchCommand(final byte[] message) {
        Log.d(TAG, "TTTT dispatchCommand() called with: message = [" + Utils.toHexString(message) + "]");

        // With no network, the session's transport is closed, NoConnectionTask code 2 is posted,
        // and the command is dropped without touching busy.
        if (!NetworkUtils.isNetworkConnected()) {
            Log.d(TAG, "notifyConnectionDataError() called with: message = []");
            if (session != null) {
                session.disconnectTransport();
                if (session.callbacks != null) {
                    session.callbacks.handler.post(new NoConnectionTask(session.callbacks, 2));
                }
            }

            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This locks the per-thread Runnable, not the manager, so commands are not
                // serialized here; ordering between commands comes from the busy flag.
                synchronized (this) {
                    try {
                        // Waits for busy to clear and sets it in the same step.
                        waitIfBusy(message);
                        // busy stays set after this returns, until release() or resetState()
                        // clears it.
                        connectAndSend(NewConnectionManager.this, message);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        e.getMessage();
                        // Any failure closes the session transport and posts ShowDialogTask code
                        // 2.
                        disconnectSession(NewConnectionManager.this);
                    }
                }
            }

            // Checking and setting busy under the manager's lock keeps two dispatch threads from
            // both claiming it.
            private boolean tryMarkBusy() {
                synchronized (NewConnectionManager.this) {
                    if (busy) {
                        return false;
                    }
                    busy = true;
                    return true;
                }
            }

            // Polls every 100 ms. After 1000 failed tries (1000 × 100 ms = 100 s), it stops
            // sleeping and force-clears busy, so the next tryMarkBusy claims it.
            private void waitIfBusy(byte[] message) {
                int counter = 0;

                while (!tryMarkBusy()) {
                    if (counter < 1000) {
                        counter++;

                        String m = "Ocupado para o comando " + message[1];

                        if (message[1] == (byte) 'F') {
                            String msg = String.format(" (funcao: %s)", message[2]);
                            m = m.concat(msg);
                        }

                        Log.i("SendCommand", m);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.d(TAG, "waitIfIsBusy: Thread has been interrupted");
                            e.getMessage();
                            disconnectSession(NewConnectionManager.this);
                            // Restores the interrupt status. The loop keeps trying to claim busy.
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        busy = false;
                    }
                }
            }

        }).start();

    }

    /**
     * Closes the session's transport and posts ShowDialogTask code 2 to the presenter's handler;
     * with no session it does nothing.
     */
    public static void disconnectSession(NewConnectionManager instance) {
        if (instance.session != null) {
            instance.session.disconnectTransport();
            if (instance.session.callbacks != null) {
                instance.session.callbacks.handler.post(new ShowDialogTask(instance.session.callbacks, 2));
            }
        }
    }

    /**
     * Posts only when state exceeds reportedAttempts. reportedAttempts is updated even when the
     * presenter is absent or not connecting, so such counts are never posted later.
     */
    public final void notifyAttemptsIncreased() {
        if (session != null && state > reportedAttempts) {
            int attempts = state;
            reportedAttempts = attempts;
            ConnectionPresenter presenter = session.callbacks;
            if (presenter != null) {
                Log.wtf("ConnectionPresenter", "** connectionAttemptsIncreased ** " + attempts);
                if (presenter.connecting) {
                    presenter.handler.post(new DispatchRunnable(presenter, attempts, 1));
                }
            }
        }
    }

    /**
     * For example, with retryPending true, state becomes 2 and the flag is cleared; otherwise
     * state becomes 1.
     */
    public final void resetAttemptState() {
        state = 1;
        if (retryPending) {
            state++;
            retryPending = false;
        }
    }

    /**
     * The branch checks the SoltaVoSession singleton, not this.session. A session that never
     * connected gets the message shown; a connected one goes through connectionLost.
     */
    public final void notifyTimeoutError(String errorMessage) {
        if (session != null) {
            if(!SoltaVoSession.getInstance().isConnected()){
                Log.d("y2.b", "soltaVoTimeOutErrorPerformed() called with: errorMessage = [" + errorMessage + "]");
                session.setConnected(Boolean.FALSE);
                if (session.callbacks != null) {
                    session.callbacks.handler.post(new ShowMessageTask(session.callbacks, errorMessage, 2));
                }
            } else {
                session.connectionLost(errorMessage);
            }
        }
    }

    /**
     * Stores the message in lastCommand first, because when a new connection is needed,
     * startConnection later sends lastCommand once intent 5 arrives.
     */
    public static void connectAndSend(NewConnectionManager instance, byte[] message) {
        Log.d(TAG,
            "newSendCommandToSoltaVo() called with: message = [" + Utils.toHexString(message) + "]");

        instance.lastCommand = message;
        // Locks the singleton, the same lock sendCommandToSoltaVo uses, rather than the instance
        // passed in.
        synchronized (getInstance()) {
            sendStatus = SendCommandToSoltaVoStatus.READY;
        }

        instance.resetAttemptState();
        // An already open transport skips connecting: intent 5 goes out with no values.
        if (instance.transport != null && instance.transport.isConnected()) {
            Object[] values = new Object[]{};
            instance.connectSubject.onNext(new ConnectionIntent(5, values));
            return;
        }

        if (soltaVo != null) {
            try {
                // The attempt is reported and any open transport closed before a new one is built.
                instance.notifyAttemptsIncreased();
                instance.disconnectTransport();

                Log.d(TAG, "tryOpenConnection() called data isSSLEnable::" + soltaVo.getSslEnabled());

                boolean isNamedSSLEnable = !soltaVo.getSslEnabled();
                instance.createConnection(isNamedSSLEnable, new ConnectResultListener(instance));
            } catch (NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException ex) {
                Log.d(TAG, "tryOpenConnection() called NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException");
                Log.e("GeneralError", ex.getMessage(), ex);
                instance.disconnectTransport();
                Object[]values = new Object[]{};
                instance.connectSubject.onNext(new ConnectionIntent(6, values));
            } catch (Exception e) {
                Log.e("GeneralError", e.getMessage(), e);
                instance.disconnectTransport();
                Object[]values = new Object[]{};
                instance.connectSubject.onNext(new ConnectionIntent(6, values));
            }
        } else {
            // With no station set, no connection is attempted and intent 6 is emitted.
            Log.d("JFL Connection Manager", "Socket Connection Failed");
            instance.disconnectTransport();
            Object[]values = new Object[]{};
            instance.connectSubject.onNext(new ConnectionIntent(6, values));

        }
    }

    /**
     * Only a connected transport is closed; the reference is kept for the isConnected checks.
     */
    public final void disconnectTransport() {
        if (transport != null && transport.isConnected()) {
            transport.disconnect();
        }
    }

    /**
     * Each call replaces all four subjects, so observers attached to earlier subjects receive
     * nothing further.
     */
    public final void createConnection(boolean isSSLEnable, final ConnectionListener callback) {
        Log.d(TAG, "createConnection() called with: connectCallback::" + soltaVo.getConnectionMode().getMode());
        connectSubject = PublishSubject.create();
        sentSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        commandSubject = PublishSubject.create();

        ConnectionIntentObserver connectionIntentObserver = new ConnectionIntentObserver(this);
        connectSubject.subscribe(connectionIntentObserver);

        MessageSenderObserver messageSenderObserver = new MessageSenderObserver(this);
        sentSubject.subscribe(messageSenderObserver);

        ConnectionRetrierValidationObserver responseErrorObserver = new ConnectionRetrierValidationObserver(this);
        errorSubject.subscribe(responseErrorObserver);
        // The validation publisher is the same subject as errorSubject, so send failures and
        // response-validation intents reach the same ConnectionRetrierValidationObserver.
        validationPublisher = errorSubject;

        SentListener sentListener = new SentListener(this);
        commandSubject.subscribe(sentListener);

        if (ConnectionMode.IOT.getMode().equals(soltaVo.getConnectionMode().getMode())) {
            SoltaVoLine soltaVoLine = SoltaVoLine.getSoltaVoLine(soltaVo);
            Context context = AMApplication.AppUtils.getAppContext();
            String deviceId;
            // Device id is cached, then read from preferences, else derived from ANDROID_ID and stored
            synchronized (AccountUtils.class) {
                if (AccountUtils.deviceId == null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("", 0);
                    AccountUtils.deviceId = sharedPreferences.getString("", null);
                    if (AccountUtils.deviceId == null) {
                        // UUID.nameUUIDFromBytes builds a name-based UUID, so the same ANDROID_ID
                        // always yields the same id.
                        AccountUtils.deviceId = UUID.nameUUIDFromBytes(Settings.Secure.getString(context.getContentResolver(),
                                "android_id").getBytes()).toString();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("", AccountUtils.deviceId);
                        editor.apply();
                    }
                }
                deviceId = AccountUtils.deviceId;
            }
            // The uppercased id serves as both MQTT client id and device id, so it also appears in
            // the response topic.
            transport = new MqttConnection(CognitoSessionManager.credentialsProvider,
                        deviceId.toUpperCase(),
                        deviceId.toUpperCase(),
                        soltaVo.getModel().getLabel(),
                        soltaVoLine,
                        soltaVo.getSerialNumber(),
                        sentSubject,
                        callback,
                        errorSubject);
        } else if (ConnectionMode.DIRECT.getMode().equals(soltaVo.getConnectionMode().getMode())) {
            int stationGroup = SoltaVoHelper.getStationGroup(soltaVo);
            // The most bytes one reply may hold: group 7's (Active 8W) and group 8's programming lines
            // carry up to 496 bytes.
            int timeout = stationGroup == 1 ? 63 : stationGroup == 7 || stationGroup == 8 ? 512 : 256;

            transport = new SocketConnection(soltaVo.getHost(), soltaVo.getPort(), isSSLEnable,
                    timeout,
                    sentSubject,
                    callback);
        } else {
            // An unknown mode throws after the new subjects are already in place, and no transport
            // is built.
            throw new IllegalStateException(NewConnectionManager.class.getSimpleName().concat("Invalid connection type."));
        }

        // The outcome reaches the given listener through its onSuccess or onFailure.
        transport.connect();
    }


    /**
     * Without a station or an open transport, marks FAIL and reports the "connection lost" message
     * through notifyTimeoutError. Otherwise marks READY, reports attempts and emits intent 1 with
     * [message, mode] on commandSubject, which SentListener observes.
     */
    public static void sendCommandToSoltaVo(NewConnectionManager instance, byte[] message) throws SocketConnectionException {
        Log.d(TAG,
                "sendCommandToSoltaVo() called with: message = [" + Arrays.toString(message) + "]");

        if (soltaVo == null || instance.transport == null || !instance.transport.isConnected()) {
            synchronized (getInstance()) {
                sendStatus = SendCommandToSoltaVoStatus.FAIL;
            }
            Log.i("Socket", "Abortado porque foi desconectado");
            String msg = AMApplication.AppUtils.getAppContext().getResources().getString(R.string.connection_lost_with_central);
            instance.notifyTimeoutError(msg);
        } else {
            synchronized (getInstance()) {
                sendStatus = SendCommandToSoltaVoStatus.READY;
            }
            instance.notifyAttemptsIncreased();

            Object[]values = new Object[]{message, soltaVo.getConnectionMode().getMode()};
            instance.commandSubject.onNext(new ConnectionIntent(1, values));
        }
    }

    /**
     * The transport is open (intent 5): the command waiting in lastCommand goes out.
     */
    public static void startConnection(NewConnectionManager instance, SoltaVo station) throws SocketConnectionException {
        // A null station keeps the previously stored static soltaVo.
        if (station != null) {
            soltaVo = station;
        }
        sendCommandToSoltaVo(instance, instance.lastCommand);
    }

    /**
     * After a failed connection: the next command starts from a free manager and a fresh count.
     */
    public final void resetState() {
        busy = false;
        state = 0;
        reportedAttempts = 0;
        retryCount = 0;
    }

    /**
     * Frees the manager for the next dispatched command.
     */
    public final void release() {
        busy = false;
    }

    /**
     * Goes through dispatchCommand, so it waits on the busy flag like every other command.
     */
    public final void send(byte[] message) {
        dispatchCommand(message);
    }

    /**
     * The arguments are swapped to match the order matchesResponse expects.
     */
    public static boolean validateResponse(byte[] message, byte[] response, int responseProtocol) {
        return matchesResponse(response, message, responseProtocol);
    }

    public final void deliverMessageToClients(Integer responseProtocol, byte[] response) {
        notifyResponse(responseProtocol, response);
    }

    /**
     * Protocols 7 and 8 put the function byte at index 5 and the action byte at 3; others use 3
     * and 2. Only replies whose function byte is 'C' are checked: the action byte must equal
     * message[0], and for protocol 2 message[1] must also be 'C'. Example: protocol 2, message
     * {0x10, 'C'}, response[3] 'C', response[2] 0x10 gives true; with message[1] 'F' it gives
     * false. Any non-'C' reply matches. The response must reach the function index, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean matchesResponse(byte[] response, byte[] message, int responseProtocol) {
        int iFunction = 3;
        int iAction = 2;

        if (responseProtocol == 7 || responseProtocol == 8) {
            iFunction = 5;
            iAction = 3;
        }

        if (response[iFunction] == (byte) 'C') {
            if (!(response[iAction] == message[0]  &&
                    (responseProtocol != 2 || response[iFunction] == message[1])))
                return false;
        }

        return true;
    }

    public final void notifyResponse(Integer responseProtocol, byte[] response)  {
        Log.d(TAG, "notifyResponse() called with: response = [" + response + "], numberProtocol = [" + responseProtocol + "]");

        // Read once into a local so the whole dispatch uses one session; replies arriving with no
        // session are dropped.
        SoltaVoSession session = this.session;
        if (session == null) {
            return;
        }

        Log.d("y2.b", String.format("socketResponsePerformed() called with: response = [%s], numberProtocol = [%s]",
                Utils.toHexString(response), responseProtocol));

        try {

                switch (responseProtocol) {
                    case 1:
                        // An empty response, or one whose last byte differs from PanelCommand.checksum(response),
                        // is treated as a lost connection instead of being processed.
                        if (response.length != 0 && Byte.valueOf(response[response.length - 1])
                                .equals(Byte.valueOf(protocol.PanelCommand.checksum(response)))) {
                            session.processProtocol1(response);
                        } else {
                            String errorMessage = SoltaVoSession.getAppContext().getResources()
                                    .getString(R.string.central_communication_not_possible_package);
                            session.connectionLost(errorMessage);
                        }
                        break;
                    case 2:
                        session.processProtocol2(response);
                        break;
                    case 3:
                        session.processEcrProtocol(response);
                        break;
                    case 4:
                        session.processProtocol4(response);
                        break;
                    case 5:
                        session.processProtocol5(response);
                        break;
                    case 6:
                        Integer type = 6;
                        // Byte 6 of a 'C' reply selects the outcome: 1, 8 and 9 go to their own
                        // handlers, and any other value goes to processErrorResponse.
                        byte command = SoltaVoSession.getCommandByte(type, response);
                        switch (command) {
                            case 67: //67-"C"
                                if (response[6] == (byte)1) {
                                    session.processAuthenticationOk(type, response); break;
                                } else if (response[6] == (byte)8) {
                                    session.processWeakPasswordResponse(type, response); break;
                                } else if (response[6] == (byte)9) {
                                    session.processDisabledUser(); break;
                                } else {
                                    session.processErrorResponse(type, response); break;
                                }
                            case 68: //68-"D"
                                session.processProgrammingResponse(type, response); break;
                            case 69: //69-"E"
                                session.processUserUpdate(type, response); break;
                            case 77: //77-"M"
                            case 80: //80-"P"
                            case 81: //81-"Q"
                            case 106: //106-"j"
                            case 107: //107-"k"
                            case 108: //108-"l"
                                session.processCurrentStatus(type, response); break;
                            case 87: //87-"W"
                                session.processPushNotification(type, response); break;
                            case 110: //110-"n"
                                session.processOtaResponse(type, response);
                                break;
                            // Unlisted command bytes go to processInvalidResponse.
                            default:
                                session.processInvalidResponse();
                        }
                        break;
                    case 7:
                        // Drops byte 1 and keeps the rest; {a, b, c, d} becomes {a, c, d}.
                        byte[] response7 = ArrayUtils.addAll(
                                new byte[]{response[0]},
                                Arrays.copyOfRange(response, 2, response.length));
                        session.processProtocol7(response7);
                        break;
                    case 8:
                        byte[] response8 = ArrayUtils.addAll(
                                new byte[]{response[0]},
                                Arrays.copyOfRange(response, 2, response.length));
                        session.processProtocol8(response8);
                        break;
                    // Unknown protocol numbers are ignored.
                    default:
                        break;
                }

        } catch (Exception ex) {
            // Any exception thrown while handling, including a reply too short for the indexes
            // read, closes the session's transport and posts NoConnectionTask code 0.
            Log.e("GeneralError", ex.getMessage(), ex);
            session.disconnectTransport();
            if (session.callbacks != null) {
                session.callbacks.handler.post(new NoConnectionTask(session.callbacks, 0));
            }
        }
    }
}
