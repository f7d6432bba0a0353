/*
 * Adapts the SDK's VerificationHandler to an optional VerificationCallback. It drops the code
 * delivery details on success and forwards the exception on failure.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

public final class VerificationAdapter implements VerificationHandler {

    public final CognitoSessionManager.VerificationCallback callback;

    public VerificationAdapter(CognitoSessionManager.VerificationCallback resendCodeCallback) {
        this.callback = resendCodeCallback;
    }

    @Override
    public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
        // A null callback is allowed, and both outcomes are then ignored.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
