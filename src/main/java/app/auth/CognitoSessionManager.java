/*
 * Holds the app's shared Cognito and AWS state in static fields and wraps user-pool calls on the
 * signed-in user. That state includes the user pool, caching credentials provider, login key,
 * provider name, configuration, and a lazily built DynamoDB mapper and client. A successful
 * sign-in or session fetch stores the user's ID token in the credentials provider's logins under
 * loginKey, which the identity id and DynamoDB access then depend on. userPool,
 * credentialsProvider, loginKey, providerName, awsConfiguration and instance are only read here,
 * so they must be set before use. Background SDK results come back through the callback interfaces
 * declared here, via adapter classes or anonymous handlers.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ObnoRix.Base.MiscUtils;
import br.virtus.jfl.amiot.AMApplication;
import br.virtus.amiot.utils.AccountUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.StringUtils;

import java.util.HashMap;
import java.util.TreeMap;

public final class CognitoSessionManager {

    /**
     * Also the log tag used by SignOutDevicesHandler and ForgetDeviceHandler.
     */
    public final static String TAG = "IOT_" + CognitoSessionManager.class.getSimpleName();
    public static CognitoUserPool userPool;
    /**
     * Holds the SDK continuation from the latest reset-code request, stored by
     * ForgotPasswordAdapter.getResetCode. It is null until such a request arrives and is
     * overwritten by each new one.
     */
    public ForgotPasswordContinuation forgotPasswordContinuation;
    /**
     * Key under which setCredentialsLogins puts the ID token into the credentials provider's
     * logins map.
     */
    public static String loginKey = null;
    public static AWSConfiguration awsConfiguration = null;
    /**
     * Forms part of the cache key that hasCachedSession looks up.
     */
    public static String providerName = null;
    /**
     * Built on the first getDynamoDBMapper call, together with dynamoDBClient, then reused.
     */
    public static DynamoDBMapper dynamoDBMapper = null;
    public static CognitoCachingCredentialsProvider credentialsProvider;
    public static AmazonDynamoDBClient dynamoDBClient = null;
    public static AmazonS3Client s3Client = null;

    /**
     * Returned by getInstance and getCognitoManager; it is never assigned in this class.
     */
    public static CognitoSessionManager instance;

    /**
     * Notified by AuthenticationAdapter at each sign-in step. The first three methods are notices
     * only, because the adapter continues each step itself.
     */
    public interface AuthenticationCallback {
        void onChallenge();

        void onAuthDetailsRequested();

        void onMfaRequested();

        void onSuccess();

        void onFailure(Exception e);
    }

    public interface AttributeCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public interface AttributeUpdateCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    public interface UserDetailsCallback {
        void details(CognitoUserDetails userDetails);

        void onFailure(Exception e);
    }

    public interface TokensCallback {
        void onSuccess(String credentialsToken, String idToken);

        void onFailure(Exception e);
    }

    public interface ChangePasswordCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * onCodeDelivered receives a map with the keys "destination" and "deliveryMed", filled by
     * ForgotPasswordAdapter.
     */
    public interface ForgotPasswordCallback {
        void onCodeDelivered(TreeMap deliveryDetails);

        void onSuccess();

        void onFailure(Exception e);
    }

    public interface VerificationCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * SignUpAdapter picks between the first two methods from SignUpResult.getUserConfirmed.
     */
    public interface SignUpCallback {
        void onSignUpConfirmed();

        void onSignUpUnconfirmed();

        void onFailure(Exception e);
    }

    public static Context getAppContext() {
        return AMApplication.Companion.getAppContext();
    }

    public static String getIdentityId() {
        // First reads the id cached in APP_SETTINGS under "cognito_identity_id" plus the account
        // e-mail. A missing entry yields "", which counts as blank, so the credentials provider is
        // asked and its answer is saved through AccountUtils.
        Context appContext = getAppContext();
        String email = AccountUtils.getAccountEmail(getAppContext());
        String identityId = appContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getString("cognito_identity_id"+email, "");
        if (StringUtils.isBlank(identityId)) {
            identityId = credentialsProvider.getIdentityId();
            AccountUtils.saveCognitoIdentityId(getAppContext(), AccountUtils.getAccountEmail(getAppContext()), identityId);
        }
        return identityId;
    }

    public static DynamoDBMapper getDynamoDBMapper() {

        // The cached mapper keeps the credentialsProvider and awsConfiguration it was built with,
        // so reassigning either field later does not reach it.
        if (null == dynamoDBMapper) {
            // The client is kept so raw calls (getAmazonDynamoDBClient) go to the same region.
            dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
            dynamoDBMapper = DynamoDBMapper.builder()
                    .dynamoDBClient(dynamoDBClient)
                    .awsConfiguration(awsConfiguration)
                    .build();
        }

        return dynamoDBMapper;
    }

    /**
     * Replaces the provider's logins with a single entry mapping loginKey to the session's ID
     * token JWT. The manager argument is not read.
     */
    public static void setCredentialsLogins(CognitoSessionManager cognitoSessionManager, CognitoUserSession userSession) {
        Log.e("b", "setLoginToCredentialsProvider " + userSession.getIdToken());
        String idToken = userSession.getIdToken().getJWTToken();
        HashMap<String, String> logins = new HashMap<>();
        logins.put(loginKey, idToken);
        credentialsProvider.setLogins(logins);
    }

    /**
     * Gets the current user's session in the background and registers its ID token with the
     * credentials provider. It also saves the token through AccountUtils under the user id and
     * returns the access and ID token JWTs. Detail, challenge and MFA requests are continued with
     * nothing supplied. The callback is not null-checked, and with no current user it gets
     * UserNotFoundException at once.
     */
    public void fetchSession(final TokensCallback callback) {
        CognitoUser cognitoUser = userPool.getCurrentUser();

        if (cognitoUser != null) {
            cognitoUser.getSessionInBackground(new AuthenticationHandler() {
                @Override
                public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                    setCredentialsLogins(CognitoSessionManager.this, userSession);
                    String idToken = userSession.getIdToken().getJWTToken();
                    Log.e("b", "saveIdToken");
                    String userId = CognitoSessionManager.getUserId();
                    AccountUtils.saveCognitoIdToken(CognitoSessionManager.getAppContext(), userId, idToken);
                    String credentialsToken = userSession.getAccessToken().getJWTToken();
                    String IdToken = userSession.getIdToken().getJWTToken();
                    callback.onSuccess(credentialsToken, IdToken);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String UserId) {
                    authenticationContinuation.continueTask();
                }

                @Override
                public void authenticationChallenge(ChallengeContinuation continuation) {
                    continuation.continueTask();
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                    continuation.continueTask();
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } else {
            callback.onFailure(new UserNotFoundException("Current User Not Found"));
        }
    }

    public String getIdToken() {
        // Reads "cognito_id_token" plus the current user id from APP_SETTINGS, returning "" when
        // nothing is stored. No session is fetched, so the value may be stale.
        String userId = getUserId();
        Context appContext = getAppContext();
        Integer key = AccountUtils.DEFAULT_INDEX;
        return appContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getString("cognito_id_token"+userId, "");
    }

    /**
     * Requires userPool to be set; getUserId2, currentUserId and getUserEmail all return this
     * value.
     */
    public static String getUserId() {
        return userPool.getCurrentUser().getUserId();
    }

    /** The same user id (the e-mail the user signed in with) under the name several callers use. */
    public static String getUserId2() {
        return getUserId();
    }

    public static String currentUserId() {
        return getUserId();
    }

    public static String getUserEmail() {
        return getUserId();
    }

    public static CognitoSessionManager getInstance() {
        return instance;
    }

    public static CognitoSessionManager getCognitoManager() {
        return instance;
    }

    public CognitoUser getCognitoUser(String email) {
        return userPool.getUser(email);
    }

    /** The Cognito identity id (cached per account e-mail), which keys the user's DynamoDB items. */
    public String getCachedUserId() {
        return getIdentityId();
    }

    public DynamoDBMapper getDynamoDBMapperInstance() {
        return getDynamoDBMapper();
    }

    /** The client the mapper uses, built with it. */
    public AmazonDynamoDBClient getAmazonDynamoDBClient() {
        // Called only for its side effect, so the client is built before it is returned.
        getDynamoDBMapper();
        return dynamoDBClient;
    }

    /** Sets one attribute of the signed-in user; the outcome goes to the callback. */
    public static void updateCognitoUserAttribute(String name, String value, AttributeCallback callback) {
        // Wraps the single name/value pair as the attribute set sent for the current user.
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute(name, value);
        userPool.getCurrentUser().updateAttributesInBackground(attributes, new AttributeUpdateAdapter(callback));
    }

    public static boolean hasCachedSession(Context context) {
        // Checks the SDK token cache in "CognitoIdentityProviderCache" for the current user's ID
        // token entry. It returns true if the base key or any of three keys derived from it with
        // MiscUtils.concatStrings exists. Presence says nothing about whether the token is still
        // valid.
        CognitoUser user = userPool.getCurrentUser();
        SharedPreferences preferences = context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
        String idToken = "CognitoIdentityProvider." + providerName + "." + user.getUserId() + ".idToken";
        String idTokenIv = MiscUtils.concatStrings(idToken, ".encrypted.iv");
        String idTokenStoreVersion = MiscUtils.concatStrings(idToken, ".encrypted.keyvaluestoreversion");
        String idTokenEncrypted = MiscUtils.concatStrings(idToken, ".encrypted");
        return preferences.contains(idToken)
                || preferences.contains(idTokenIv)
                || preferences.contains(idTokenStoreVersion)
                || preferences.contains(idTokenEncrypted);
    }

    public static void signOutGlobally() {
        // Only when the SDK knows this device: lists up to 20 of the user's devices so
        // SignOutDevicesHandler can forget all but this one. This runs alongside the global
        // sign-out below, with no ordering between them.
        if (userPool.getCurrentUser().thisDevice() != null) {
            String currentDeviceKey = userPool.getCurrentUser().thisDevice().getDeviceKey();
            userPool.getCurrentUser().listDevicesInBackground(20, null, new SignOutDevicesHandler(currentDeviceKey));
        }

        userPool.getCurrentUser().globalSignOutInBackground(new GenericHandler() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "globalSignOutInBackground::onSuccess() called");
                signOutLocal();
            }

            @Override
            public void onFailure(Exception exception) {
                Log.e("b", "globalSignOutInBackgroundonFailure: ", exception);
                // Local sign-out also runs on failure, so this device ends up signed out even when
                // the server call fails.
                signOutLocal();
                Log.d(TAG, "globalSignOutInBackground::onFailure() called");
            }
        });
    }

    /**
     * Signs out the pool's current user and clears the credentials provider. The identity id that
     * getIdentityId cached in APP_SETTINGS is left in place.
     */
    public static void signOutLocal() {
        userPool.getCurrentUser().signOut();
        credentialsProvider.clear();
    }

    /**
     * Fetches the current user's details in the background; with a null callback the result is
     * dropped.
     */
    public static void getUserDetails(final UserDetailsCallback callback) {
        GetDetailsHandler handler = new GetDetailsHandler() {
            @Override
            public void onSuccess(CognitoUserDetails userDetails) {
                if (callback != null) {
                    callback.details(userDetails);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        };
        userPool.getCurrentUser().getDetailsInBackground(handler);
    }
}
