/*
 * Forwards a GenericHandler's success or failure to an optional ChangePasswordCallback; with a
 * null callback both outcomes are ignored.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

public final class ChangePasswordAdapter implements GenericHandler {

  public final CognitoSessionManager.ChangePasswordCallback callback;

  public ChangePasswordAdapter(CognitoSessionManager.ChangePasswordCallback callback) {
    this.callback = callback;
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
