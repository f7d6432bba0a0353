/*
 * Adapts UpdateAttributesHandler to an optional AttributeUpdateCallback, as AttributeAdapter does.
 * It discards the verification delivery list and forwards success or the exception.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;

import java.util.List;

public final class EditNameAdapter implements UpdateAttributesHandler {

    public final CognitoSessionManager.AttributeUpdateCallback callback;

    public EditNameAdapter(CognitoSessionManager.AttributeUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
        // A null callback is tolerated, and both outcomes are then ignored.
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
