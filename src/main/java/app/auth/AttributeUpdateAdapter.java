/*
 * Bridges the SDK's UpdateAttributesHandler to CognitoSessionManager.AttributeCallback for
 * updateCognitoUserAttribute. The verification delivery list is discarded, and only success or the
 * exception is forwarded.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;

import java.util.List;

public final class AttributeUpdateAdapter implements UpdateAttributesHandler {

    public final CognitoSessionManager.AttributeCallback callback;

    public AttributeUpdateAdapter(CognitoSessionManager.AttributeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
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
