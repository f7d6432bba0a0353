/*
 * Static pass-throughs to SoltaVoSession: its singleton, its current station, its app context and
 * its sendBytes.
 */
package connection;

import android.content.Context;

import br.virtus.jfl.amiot.domain.SoltaVo;

import programming.SoltaVoSession;

/** The connected alarm station's session, under the name the command repository uses. */
public final class AlarmStationController {
    /**
     * Private so the class is used only through its static methods.
     */
    private AlarmStationController() {
    }

    public static SoltaVoSession getInstance() {
        return SoltaVoSession.getInstance();
    }

    /**
     * Null when the session holds no station.
     */
    public static SoltaVo getAlarmStation() {
        return SoltaVoSession.getInstance().getSoltaVo();
    }

    public static Context getAppContext() {
        return SoltaVoSession.getAppContext();
    }

    public static void sendBytes(byte[] message) {
        SoltaVoSession.sendBytes(message);
    }
}
