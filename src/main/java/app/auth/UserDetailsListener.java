/*
 * Callback shape for a user-details lookup: the details on success, or the exception on failure.
 */
package app.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

public interface UserDetailsListener {
    void onSuccess(CognitoUserDetails userDetails);
    void onFailure(Exception e);
}
