/*
 * Drives one sign-in through the SDK's AuthenticationHandler for CognitoSessionManager. When the
 * SDK asks for details, it supplies the username and password captured at construction. Challenge
 * and MFA steps are continued without an answer. On success, the session's ID token is put into
 * the shared credentials provider before the caller is told. Each SDK step is first announced to
 * the optional callback.
 */
package app.auth;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

public final class AuthenticationAdapter implements AuthenticationHandler {

    public final CognitoSessionManager owner;
    public final String password;
    public final String username;
    public final CognitoSessionManager.AuthenticationCallback callback;

    public AuthenticationAdapter(CognitoSessionManager owner, CognitoSessionManager.AuthenticationCallback callback, String username, String password) {
        this.owner = owner;
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    @Override
    public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
        if (callback != null) {
            callback.onAuthDetailsRequested();
        }
        // The username argument from the SDK is ignored in favour of the stored one, and no
        // validation data is sent.
        AuthenticationDetails details = new AuthenticationDetails(AuthenticationAdapter.this.username, AuthenticationAdapter.this.password, null);
        authenticationContinuation.setAuthenticationDetails(details);
        authenticationContinuation.continueTask();
    }

    @Override
    public void authenticationChallenge(ChallengeContinuation continuation) {
        if (callback != null) {
            callback.onChallenge();
        }
        // No response is set before continueTask, so the callback can only observe the challenge,
        // not answer it; the same holds for MFA below.
        continuation.continueTask();
    }

    @Override
    public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
        if (callback != null) {
            callback.onMfaRequested();
        }
        continuation.continueTask();
    }

    @Override
    public void onSuccess(CognitoUserSession userSession, CognitoDevice device) {
        // Logins are set only when a callback exists, so a successful session with a null callback
        // is not registered with the credentials provider.
        if (callback != null) {
            Log.d("b", "onSuccess: " + userSession);
            CognitoSessionManager.setCredentialsLogins(owner, userSession);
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
