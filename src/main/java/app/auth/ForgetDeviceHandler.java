/*
 * Logs, under CognitoSessionManager.TAG, the outcome of forgetting one device.
 * SignOutDevicesHandler creates one of these per device it forgets, and neither outcome is acted
 * on further.
 */
package app.auth;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

public final class ForgetDeviceHandler implements GenericHandler {

    @Override
    public void onSuccess() {
        Log.d(CognitoSessionManager.TAG, "signOut::forgetDeviceInBackground::onSuccess() called");
    }

    @Override
    public void onFailure(Exception e) {
        Log.d(CognitoSessionManager.TAG, "signOut::forgetDeviceInBackground::onFailure() called with: exception = [" + e + "]");
    }

}
