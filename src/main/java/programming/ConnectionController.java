package programming;

import android.app.Activity;
import android.util.Log;

import app.soltavo.ConnectionPresenter;

/**
 * The connection's ties to the screen: the presenter that shows its dialogs, the activity in front
 * and the callback waiting for the authentication result.
 */
public final class ConnectionController {
    private static ConnectionController instance;

    public ConnectionPresenter presenter;
    public Activity currentActivity;
    public Object authenticationCallback;
    public boolean blankMasterPassword;

    public static synchronized ConnectionController getInstance() {
        if (instance == null) {
            instance = new ConnectionController();
        }
        return instance;
    }

    /** The station's master user has no password yet; the presenter asks for one (dialog 3). */
    public void onBlankMasterPassword() {
        Log.d("ConnectionController", "onBlankMasterPassword() called");
        blankMasterPassword = true;
    }

    /** Ends the session with a message, for example when the user lost the connection permission. */
    public void closeConnection(String message) {
        SoltaVoSession.getInstance().connectionLost(message);
    }
}
