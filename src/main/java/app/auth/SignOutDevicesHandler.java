/*
 * Receives the user's device list during global sign-out. It starts a background forget for each
 * device whose key differs from the key captured at construction, so the current device stays
 * remembered. A failure to list devices is only logged.
 */
package app.auth;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.DevicesHandler;

import java.util.List;

public final class SignOutDevicesHandler implements DevicesHandler {

    public final String currentDeviceKey;

    public SignOutDevicesHandler(String currentDeviceKey) {
        this.currentDeviceKey = currentDeviceKey;
    }

    @Override
    public void onSuccess(List<CognitoDevice> devices) {
        Log.d(CognitoSessionManager.TAG, "signOut::onSuccess() called with: devices = [" + devices + "]");

        for (CognitoDevice device : devices) {
            String devicekey = device.getDeviceKey();
            // Calling equals on the stored key copes with listed devices whose key is null; such
            // devices are forgotten.
            if (!currentDeviceKey.equals(devicekey)) {
                device.forgetDeviceInBackground(new ForgetDeviceHandler());
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log.d(CognitoSessionManager.TAG, "forgetDeviceInBackground::onFailure() called with: exception = [" + e + "]");
    }
}
