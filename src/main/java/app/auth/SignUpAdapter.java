/*
 * Turns the SDK's sign-up result into exactly one SignUpCallback call: confirmed, unconfirmed, or
 * failure.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

public final class SignUpAdapter implements SignUpHandler {

    public final CognitoSessionManager.SignUpCallback callback;

    public SignUpAdapter(CognitoSessionManager.SignUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(CognitoUser user, SignUpResult signUpResult) {
        // With a null callback the result is dropped; the CognitoUser argument is never used.
        if (callback != null) {
            if (signUpResult.getUserConfirmed()) {
                callback.onSignUpConfirmed();
            } else {
                callback.onSignUpUnconfirmed();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
