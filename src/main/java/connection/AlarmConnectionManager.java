package connection;

import programming.SoltaVoSession;

/** The alarm station session, under the name the home screen uses to drop a deleted station's link. */
public final class AlarmConnectionManager {
    private AlarmConnectionManager() {
    }

    public static SoltaVoSession getInstance() {
        return SoltaVoSession.getInstance();
    }
}
