package protocol;

import java.sql.SQLException;

/**
 * Base of the commands a panel session runs (authentication, status, programming, push): holds the
 * station, the CRC manager and the session, and checks the group 1 frame checksum.
 */
public abstract class PanelCommand<T> {
    /** The station the command works on. */
    public T targetStation;
    /** The station's programming CRC manager. */
    public Object programmingCrc;
    /** The session the command reports to. */
    public Object attachedSession;

    public PanelCommand(T station) {
        this.targetStation = station;
    }

    /** True when the response is the panel's acceptance of the command. */
    public abstract boolean isAccepted(int command, byte[] response);

    /** Applies an accepted response. */
    public abstract void applyResponse(int command, byte[] response) throws SQLException;

    /** Handles a response: applies it when accepted, and tells whether it was. */
    public boolean onResponse(int command, byte[] response) throws SQLException {
        boolean accepted = isAccepted(command, response);
        if (accepted) {
            applyResponse(command, response);
        }
        return accepted;
    }

    /** Called by the session once the command's work is done; detaches it from the session. */
    public void detachFrom(Object session) {
        if (attachedSession == session) {
            attachedSession = null;
        }
    }

    /**
     * Group 1 (and BLE) checksum: XOR of every byte but the last, so it can be computed while the
     * last byte is still 0 and checked on a received frame as last == checksum(frame).
     */
    public static byte checksum(byte[] frame) {
        int x = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            x ^= frame[i];
        }
        return (byte) x;
    }
}
