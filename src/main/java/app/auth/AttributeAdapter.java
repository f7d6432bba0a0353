/*
 * Bridges the SDK's UpdateAttributesHandler to CognitoSessionManager.AttributeUpdateCallback. It
 * drops the list of verification delivery details and forwards only success or the exception.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;

import java.util.List;

public final class AttributeAdapter implements UpdateAttributesHandler {

    public final CognitoSessionManager.AttributeUpdateCallback callback;

    public AttributeAdapter(CognitoSessionManager.AttributeUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
        // The callback may be null, in which case both outcomes are silently dropped.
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
