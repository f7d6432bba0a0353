/*
 * Carries a password-reset request between the SDK and the caller. When the SDK reports a reset
 * code, the continuation is parked on the owning CognitoSessionManager. The delivery destination
 * and medium are then passed up as a map, and the final success or failure of the reset is
 * forwarded. The callback may be null.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

import java.util.TreeMap;

public final class ForgotPasswordAdapter implements ForgotPasswordHandler {

  public final CognitoSessionManager owner;
  public final CognitoSessionManager.ForgotPasswordCallback callback;

  public ForgotPasswordAdapter(CognitoSessionManager owner, CognitoSessionManager.ForgotPasswordCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void getResetCode(ForgotPasswordContinuation continuation) {
        // Stored before the callback runs, so the callback can already reach the continuation
        // through owner.forgotPasswordContinuation.
        owner.forgotPasswordContinuation = continuation;
        TreeMap<String,String> details = new TreeMap<>();
        details.put("destination", continuation.getParameters().getDestination());
        // Receivers must read these exact keys, including "deliveryMed" as spelled.
        details.put("deliveryMed", continuation.getParameters().getDeliveryMedium());

        if (callback != null) {
            callback.onCodeDelivered(details);
        }
    }

    @Override
    public void onSuccess() {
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
