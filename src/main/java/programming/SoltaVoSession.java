package programming;

import android.content.Context;
import android.util.Log;

import protocol.PanelCommand;
import app.protocol.GroupFrame;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import alarm.programming.ProgrammingSchemaFactory;
import alarm.station.cloud.SoltaVoProgrammingFactory;
import app.programming.BaseProgrammingCommand;
import app.soltavo.ConnectionPresenter;
import app.soltavo.SoltaVoListener;
import authentication.AuthenticationCommand;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.communication.authentication.connectmessage.ConnectMessageFactory;
import br.virtus.jfl.amiot.communication.connection.NewConnectionManager;
import br.virtus.jfl.amiot.data.service.MyLocation;
import br.virtus.jfl.amiot.domain.Pgm;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.jfl.amiot.domain.SoltaVoUser;
import br.virtus.amiot.utils.ProgrammingCommand;
import br.virtus.jfl.amiot.exception.InvalidProtocolException;
import card.frame.PushNotificationCommand;
import io.reactivex.subjects.PublishSubject;
import protocol2.FrameBuilder;
import cloud.Sc32ProgrammingFactory;
import ecr18.Ecr18ProgrammingFactory;
import mitavik.Ecr18Config;
import soltavo.SoltaVoCommandFactory;
import status.StatusCommand;

/**
 * The connection to one alarm station: authenticates with the programming password, keeps the
 * station's status current and tells its listeners. Frames go out through NewConnectionManager and
 * its replies come back through the processProtocol methods, one per model group.
 */
public class SoltaVoSession {
    private static final String TAG = "y2.b";
    private static final long TIMEOUT = 30000L;

    public static Context appContext;
    private static SoltaVoSession instance;

    public ConnectionPresenter callbacks;
    public final ConnectionController connection = ConnectionController.getInstance();
    public final List<SoltaVoListener> listeners = new ArrayList<>();
    public SoltaVo soltaVo;
    public SoltaVo currentStation;
    public boolean connected;
    public boolean authenticating;
    /** Set when authentication succeeded and cleared once the first status has been applied. */
    public boolean authenticated;
    public boolean commandPending;
    public boolean armed;
    public boolean statusRequested;
    public byte[] pendingData;
    public MyLocation location;
    public PublishSubject<Boolean> programmingDone;
    public PanelCommand<SoltaVo> programmingCommand;
    public StatusCommand statusCommand;
    public PushNotificationCommand pushCommand;
    public AuthenticationCommand authenticationCommand;

    public static synchronized SoltaVoSession getInstance() {
        if (instance == null) {
            instance = new SoltaVoSession();
        }
        if (appContext == null) {
            appContext = ConnectMessageFactory.INSTANCE.getApplicationData().getContext();
        }
        return instance;
    }

    /** Attaches the presenter that shows this session's dialogs. */
    public static void initialize(ConnectionPresenter presenter) {
        getInstance().callbacks = presenter;
        ConnectionController.getInstance().presenter = presenter;
    }

    public static Context getAppContext() {
        return getInstance() != null ? appContext : null;
    }

    public static Context getContext() {
        return getAppContext();
    }

    /** Hands a frame to the connection manager, which opens the transport if needed. */
    public static void sendBytes(byte[] message) {
        NewConnectionManager manager = NewConnectionManager.getInstance();
        manager.session = getInstance();
        manager.dispatchCommand(message);
    }

    /** The command byte of a reply payload (the first byte; groups 7 and 8 keep their sequence byte before it). */
    public static byte getCommandByte(Integer protocol, byte[] response) {
        return protocol == 7 || protocol == 8 ? response[1] : response[0];
    }

    public SoltaVo getSoltaVo() {
        return soltaVo;
    }

    public SoltaVo getCurrentStation() {
        return currentStation;
    }

    public SoltaVo getCurrentSoltaVo() {
        return currentStation;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    /** While connected there is always a status command: it packs the commands the screens send. */
    public StatusCommand getStatusCommand() {
        if (statusCommand == null && connected && currentStation != null) {
            statusCommand = new StatusCommand(currentStation);
            statusCommand.attachedSession = this;
        }
        return statusCommand;
    }

    public synchronized void addListener(SoltaVoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(SoltaVoListener listener) {
        listeners.remove(listener);
    }

    /**
     * Opens the station's connection and sends its connect message with the programming password;
     * the reply arrives in processProtocolN.
     */
    public void connect(SoltaVo station, String password) throws InvalidProtocolException {
        Log.d(TAG, "connect() called with: soltaVo = [" + station + "]");
        NewConnectionManager manager = NewConnectionManager.getInstance();
        if (NewConnectionManager.soltaVo != station) {
            manager.disconnectTransport();
        }
        soltaVo = station;
        currentStation = station;
        connected = false;
        authenticated = false;
        authenticating = true;
        pendingData = null;
        NewConnectionManager.soltaVo = station;
        manager.pendingStation = station;
        manager.release(); // a command of the link before, closed without its reply, holds no new connection
        authenticationCommand = new AuthenticationCommand(station);
        authenticationCommand.programmingCrc = new CrcManager(station);
        authenticationCommand.attachedSession = this;
        statusCommand = new StatusCommand(station);
        statusCommand.attachedSession = this;
        pushCommand = null; // built for this station once its programming is read
        byte[] message = ConnectMessageFactory.create(station).encode(password, ConnectMessageFactory.userHash());
        sendBytes(message);
    }

    public void processProtocol1(byte[] response) throws SQLException {
        byte type = response[0];
        if (type == 't' || type == (byte) 0xEE) {
            processAuthentication(1, response);
        } else if (type == 0x46) {
            processCurrentStatus(1, response);
        } else if (type == (byte) 0x88) {
            processProgrammingResponse(1, response);
        } else if (type == 0x6E) {
            processOtaResponse(1, response);
        } else {
            processInvalidResponse();
        }
    }

    /** Group 2 replies arrive as whole packets: [header][length][payload...][checksum]. */
    public void processProtocol2(byte[] packet) throws SQLException {
        processPayload(2, Arrays.copyOfRange(packet, 2, packet.length - 1));
    }

    public void processEcrProtocol(byte[] payload) throws SQLException {
        processPayload(3, payload);
    }

    public void processProtocol4(byte[] payload) throws SQLException {
        processPayload(4, payload);
    }

    public void processProtocol5(byte[] payload) throws SQLException {
        processPayload(5, payload);
    }

    /** Groups 7 and 8: the sequence byte stays in front of the command byte. */
    public void processProtocol7(byte[] response) throws SQLException {
        processPayload(7, Arrays.copyOfRange(response, 1, response.length));
    }

    public void processProtocol8(byte[] response) throws SQLException {
        processPayload(8, Arrays.copyOfRange(response, 1, response.length));
    }

    private void processPayload(int type, byte[] payload) throws SQLException {
        switch (payload[0]) {
            case 'C':
                processAuthentication(type, payload);
                break;
            case 'D':
                processProgrammingResponse(type, payload);
                break;
            case 'E':
                processUserUpdate(type, payload);
                break;
            case 'W':
                processPushNotification(type, payload);
                break;
            case 'q':
            case 'f':
                processProgrammingWrite(type, payload);
                break;
            case 'n':
                processOtaResponse(type, payload);
                break;
            default:
                processCurrentStatus(type, payload);
        }
    }

    private void processAuthentication(int type, byte[] response) throws SQLException {
        if (authenticationCommand != null && authenticationCommand.isAccepted(type, response)) {
            processAuthenticationOk(type, response);
        } else {
            processErrorResponse(type, response);
        }
    }

    public void processAuthenticationOk(Integer type, byte[] response) throws SQLException {
        currentStation.setVersion(AuthenticationCommand.VersionFormatter.formatVersion(type, response));
        currentStation.setLastConnectionDate(new Date());
        authenticationCommand.storeStatusFromResponse(type, response);
        // QC-5001 and Vulcan update the profile inside i, from their status frame.
        if (currentStation.getModel() != SoltaVoModel.QC_5001 && currentStation.getModel() != SoltaVoModel.VULCAN_100E) {
            authenticationCommand.updateUserProfile(type, response);
        }
        authenticationCommand.applyResponse(type, response);
    }

    /** A refused connection: the panel's reason is shown and the link is closed. */
    public void processErrorResponse(Integer type, byte[] response) {
        String message = AuthenticationCommand.processErrorCode(type, response);
        Log.d(TAG, "processErrorResponse() called with: message = [" + message + "]");
        authenticating = false;
        disconnectTransport();
        if (callbacks != null) {
            callbacks.handleError(message);
        }
        notifyDisconnected(Boolean.FALSE);
    }

    public void processWeakPasswordResponse(Integer type, byte[] response) throws SQLException {
        processAuthenticationOk(type, response);
    }

    public void processDisabledUser() {
        authenticating = false;
        connectionLost(appContext.getString(R.string.alarm_station_communication_not_possible_no_permission));
    }

    /**
     * The first status after authentication is held in pendingData until the station's programming
     * has been read (it creates the zones, partitions and PGMs the status refers to).
     */
    public void processCurrentStatus(Integer type, byte[] response) throws SQLException {
        if (authenticated) {
            pendingData = response;
            startProgramming();
            return;
        }
        StatusCommand command = statusCommand;
        if (command == null) {
            command = new StatusCommand(currentStation);
            command.attachedSession = this;
            statusCommand = command;
        }
        if (command.isAccepted(type, response)) {
            command.applyResponse(type, response);
        }
        // A command's own reply ends the wait it showed; a status asked for meanwhile leaves it up.
        boolean statusReply = statusRequested;
        statusRequested = false;
        if (callbacks != null && (!commandPending || armed || !statusReply)) {
            callbacks.hideWaitScreen();
        }
        commandPending = false;
        armed = false;
        synchronized (this) {
            for (SoltaVoListener listener : new ArrayList<>(listeners)) {
                listener.onStatusUpdated();
            }
        }
    }

    /** The programming reader of the station's model; null for a model without one here. */
    public static BaseProgrammingCommand programmingCommandFor(SoltaVo station) {
        switch (station.getModel()) {
            case ACTIVE_20_ULTRA:
            case ACTIVE_32_DUO:
            case ACTIVE_20_ETHERNET:
                return new ProgrammingSchemaFactory(station);
            case ACTIVE_20_BUS:
            case ACTIVE_8_ULTRA:
            case ACTIVE_FULL_32:
                return new app.alarm.station2.StationLayout(station);
            case ACTIVE_100_BUS:
                return new app.alarm.station2.PanelProtocolV2(station);
            case ACTIVE_20_2022:
                return new app.alarm.station2.PanelProtocolV1(station);
            case ACTIVE_8W:
                return new app.station.ProgrammingProtocol(station);
            case IOT_SMART_CLOUD_18:
                return new SoltaVoProgrammingFactory(station);
            case IOT_SMART_CLOUD_20:
                return new SoltaVoCommandFactory(station);
            case IOT_SMART_CLOUD_32:
                return new Sc32ProgrammingFactory(station);
            case ECR_18_CLOUD:
                return new Ecr18ProgrammingFactory(station);
            case ECR_10W_CLOUD:
                return new Ecr18Config(station);
            case QC_1001:
            case QC_1002:
            case QC_5001:
                return new app.alarm.station.SoltaVoProtocolFactory(station);
            case VULCAN_100E:
                return new app.alarm.protocol.ProgrammerConfig(station);
            default:
                return null;
        }
    }

    /**
     * After the first status of a connection the station's programming is read again when the
     * CRC the panel sent at authentication differs from the one saved with its profile; the
     * programming command then ends the connection sequence (updateDataCompleted).
     */
    private void startProgramming() throws SQLException {
        BaseProgrammingCommand command = programmingCommandFor(currentStation);
        if (command == null) {
            authenticated = false;
            onSoltaVoConnected();
            return;
        }
        command.programmingCrc = new CrcManager(currentStation);
        command.attachedSession = this;
        programmingCommand = command;
        if (CrcManager.messageCRC == CrcManager.profileCRC && currentStation.getProgrammingData() != null) {
            command.updateDataCompleted();
        } else {
            command.notifyUpdatingStarted();
            command.requestProgramming();
            // Group 3 reads no lines: its data is applied at once.
            if (SoltaVoHelper.getStationGroup(currentStation) == 3) {
                command.handleResponse(0, new byte[0]);
            }
        }
    }

    public void processProgrammingResponse(Integer type, byte[] response) throws SQLException {
        if (programmingCommand != null) {
            programmingCommand.onResponse(type, response);
        }
    }

    /**
     * The reply to sendUserCommand: the wait it showed ends, and the edit screen hears the result. Once the panel
     * took the change, its programming is read again as after a task write, so the users list shows it.
     */
    public void processUserUpdate(Integer type, byte[] response) throws SQLException {
        commandPending = false;
        if (callbacks != null) {
            callbacks.hideWaitScreen();
        }
        if (programmingDone != null) {
            programmingDone.onNext(response.length > 1 && response[1] == 0);
        }
        if (response.length > 3 && response[1] == 0) {
            CrcManager.setMessageCrc(br.virtus.amiot.utils.FrameCodec.combineBytes(response[2], response[3]));
            startProgramming();
        }
    }

    /**
     * The panel's status reply to a scheduled task ('q') or holiday ('f') write. Once the panel took
     * it, its programming changed: the programming is read again against the CRC the reply carries,
     * and the task and holiday screens refresh on onProgrammingUpdated.
     */
    public void processProgrammingWrite(Integer type, byte[] response) throws SQLException {
        pendingData = null; // the record the write carried; the panel's memory now holds it
        processCurrentStatus(type, response);
        if (response.length > 3 && response[1] == 0) {
            CrcManager.setMessageCrc(br.virtus.amiot.utils.FrameCodec.combineBytes(response[2], response[3]));
            startProgramming();
        }
    }

    public void processPushNotification(Integer type, byte[] response) throws SQLException {
        if (pushCommand != null) {
            pushCommand.onResponse(type, response);
        }
    }

    public void processOtaResponse(Integer type, byte[] response) throws SQLException {
        processCurrentStatus(type, response);
    }

    public void processInvalidResponse() {
        Log.i(TAG, "processInvalidResponse() called");
    }

    /** Called by the authentication command once the panel accepted the password and version. */
    public void onAuthenticated() {
        connected = true;
        authenticating = false;
        authenticated = true;
    }

    /** Tells the listeners that the panel's firmware (its version) is too old; the link is then closed. */
    public void onOldFirmwareDetected(String version) {
        synchronized (this) {
            for (SoltaVoListener listener : new ArrayList<>(listeners)) {
                listener.onOldFirmwareDetected(version);
            }
        }
    }

    /** The panel's firmware is too old for the app. */
    public void onConnectionError() {
        authenticating = false;
        connectionLost(appContext.getString(R.string.central_communication_not_possible));
    }

    public void onSoltaVoConnected() {
        if (pendingData != null) {
            processPendingStatus();
        }
        synchronized (this) {
            for (SoltaVoListener listener : new ArrayList<>(listeners)) {
                listener.onSoltaVoConnected();
            }
        }
    }

    /** Asks the panel for its status after authentication or on a refresh. */
    public void requestStatusUpdate() {
        try {
            statusRequested = true;
            sendBytes(StatusCommand.packStatusRequest(currentStation));
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            connectionLost(e.getMessage());
        }
    }

    public void refresh() {
        if (connected) {
            requestStatusUpdate();
        }
    }

    /** Applies the status held during the programming read, or asks for a new one. */
    public void processPendingStatus() {
        byte[] status = pendingData;
        pendingData = null;
        if (status == null) {
            requestStatusUpdate();
            return;
        }
        try {
            processCurrentStatus(SoltaVoHelper.getStationGroup(currentStation), status);
            // The first status tells which partitions, PGMs and zones the panel uses; they are stored, as the
            // screens that read the station from the database (the Assistant's devices) list only those.
            br.virtus.jfl.amiot.data.DatabaseHelper db = br.virtus.jfl.amiot.data.DatabaseHelper.getInstance();
            for (br.virtus.jfl.amiot.domain.Partition partition : orEmpty(currentStation.getPartitions())) {
                db.getPartitionDAO().update(partition);
            }
            for (Pgm pgm : orEmpty(currentStation.getPgms())) {
                db.getPgmDAO().update(pgm);
            }
            for (br.virtus.jfl.amiot.domain.Zone zone : orEmpty(currentStation.getZones())) {
                db.getZoneDAO().update(zone);
            }
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            connectionLost(e.getMessage());
        }
    }

    private static <T> java.util.Collection<T> orEmpty(java.util.Collection<T> items) {
        return items == null ? new ArrayList<T>() : items;
    }

    public void notifySending() {
        commandPending = true;
        if (callbacks != null) {
            callbacks.showWaitingMessage(TIMEOUT, appContext.getString(R.string.sending_command));
        }
    }

    public void notifyPanicSending() {
        notifySending();
        armed = true;
    }

    public void notifyConnectComplete() {
        Log.d(TAG, "notifyConnectComplete() called");
    }

    /** Switches a PGM; the panel toggles it, so only a PGM in the other state is sent. */
    public void activate(Pgm pgm) {
        if (!pgm.isActive()) {
            sendPgm(pgm);
        }
    }

    public void deactivate(Pgm pgm) {
        if (pgm.isActive()) {
            sendPgm(pgm);
        }
    }

    /**
     * Sends a change to a panel user in the station's group frame: 'E', the command's ordinal, the
     * user's number (two bytes), then, unless the user is deleted, the name and the password, each
     * ended by 0; USER_COMPLETE adds the permission byte laid out as the programming holds it
     * (ProgrammingTask's reader). The panel answers 'E' with 0 at [1] on success (processUserUpdate).
     */
    public void sendUserCommand(SoltaVoUser user, ProgrammingCommand command) {
        java.io.ByteArrayOutputStream payload = new java.io.ByteArrayOutputStream();
        payload.write('E');
        payload.write(command.ordinal());
        int number = user.getCode().getNumber();
        payload.write(number >> 8);
        payload.write(number);
        if (command != ProgrammingCommand.DELETE_USER) {
            for (String text : new String[]{user.getName(), user.getPass()}) {
                byte[] bytes = (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                payload.write(bytes, 0, bytes.length);
                payload.write(0);
            }
        }
        if (command == ProgrammingCommand.USER_COMPLETE) {
            payload.write(permissionByte(user));
        }
        notifySending();
        sendBytes(GroupFrame.wrap(SoltaVoHelper.getStationGroup(currentStation), payload.toByteArray()));
    }

    /** Group 4: arm, disarm, inhibit, notification, PGM on, PGM off, connection, schedule from bit 0; groups 6 and 7 the gate layout. */
    private int permissionByte(SoltaVoUser user) {
        int group = SoltaVoHelper.getStationGroup(currentStation);
        boolean gate = group == 6 || group == 7;
        boolean[] bits = {
                gate ? user.hasOpenGatePermission() : user.hasArmPermission(),
                gate ? user.hasCloseGatePermission() : user.hasDisarmPermission(),
                !gate && user.hasInhibitPermission(),
                user.hasNotificationPermission(),
                user.hasActivatePgmPermission(),
                user.hasDeactivatePgmPermission(),
                user.hasConnectionPermission(),
                gate ? user.hasStopGatePermission() : user.hasSchedulePermission()};
        int value = 0;
        for (int bit = 0; bit < bits.length; bit++) {
            value |= bits[bit] ? 1 << bit : 0;
        }
        return value;
    }

    private void sendPgm(Pgm pgm) {
        try {
            notifySending();
            sendBytes(FrameBuilder.encodeFrame(pgm, SoltaVoHelper.getStationGroup(currentStation)));
        } catch (Exception e) {
            Log.e("GeneralError", e.getMessage(), e);
            connectionLost(e.getMessage());
        }
    }

    public void centralError(String message) {
        connectionLost(message);
    }

    /** The link dropped or a command failed: the session ends and the presenter shows why. */
    public void connectionLost(String message) {
        Log.d(TAG, "connectionLost() called with: message = [" + message + "]");
        disconnectTransport();
        if (callbacks != null && message != null) {
            callbacks.handleError(message);
        }
        notifyDisconnected(Boolean.FALSE);
    }

    /** Closes the link to the panel and tells the listeners. */
    public void disconnect() {
        disconnectAsync(Boolean.FALSE);
    }

    /** Closes the transport without telling the panel. */
    public void disconnectTransport() {
        connected = false;
        NewConnectionManager.getInstance().disconnectTransport();
    }

    public void disconnectAsync(Boolean autoConnect) {
        disconnectTransport();
        notifyDisconnected(autoConnect);
    }

    private void notifyDisconnected(Boolean autoConnect) {
        synchronized (this) {
            for (SoltaVoListener listener : new ArrayList<>(listeners)) {
                listener.onSoltaVoDisconnected(autoConnect);
            }
        }
    }
}
