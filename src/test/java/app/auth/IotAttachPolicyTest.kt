/*
 * Builds its own CognitoUserPool and CognitoCachingCredentialsProvider from the releaseSigned
 * configuration, since @Config runs a plain Application rather than the app's own. It creates and
 * confirms a user, signs in, and puts the ID token into the provider's logins inside the success
 * handler. Only afterwards is identityId read, so the identity targeted is the one tied to that
 * login. An AWSIotClient built on the same provider then attaches a named policy, and CloudStandIn
 * is asked whether it recorded it. Every onFailure rethrows, so a failed step ends the test at
 * that step.
 */
package app.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import cloud.standin.CloudStandIn
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult
import com.amazonaws.services.iot.AWSIotClient
import com.amazonaws.services.iot.model.AttachPolicyRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The sign-in step that attaches the IoT policy to the user's Cognito identity
 * (SignInViewModel.loadSubscriptionDetails), with the user pool and credentials provider built
 * from awsconfiguration.json as AMApplication builds them, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IotAttachPolicyTest {

    @Test
    fun signedInUserGetsThePolicyAttachedToItsIdentity() {
        val cloud = CloudStandIn.startHere()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // setConfiguration selects the releaseSigned section of awsconfiguration.json instead of
        // the SDK's default section.
        val config = AWSConfiguration(context).apply { setConfiguration("releaseSigned") }
        val userPool = CognitoUserPool(context, config)
        // The SDK keeps a cached identity across tests in one process: start from none, as after a sign-out.
        val credentialsProvider = CognitoCachingCredentialsProvider(context, config).apply { clear() }
        val email = "iot@example.com"
        val password = "Secret123!"
        val attributes = CognitoUserAttributes().apply {
            addAttribute("name", "Iot")
            addAttribute("email", email)
        }
        // Success needs no handling here, because the confirmation step follows anyway.
        userPool.signUp(email, password, attributes, null, object : SignUpHandler {
            override fun onSuccess(user: CognitoUser, result: SignUpResult) = Unit
            override fun onFailure(e: Exception) = throw e
        })
        userPool.getUser(email).confirmSignUp(cloud.lastCode(email, "SIGN_UP"), false, object : GenericHandler {
            override fun onSuccess() = Unit
            override fun onFailure(e: Exception) = throw e
        })
        // getSession first calls getAuthenticationDetails to get the password, and calls onSuccess
        // only when the pool accepts it.
        userPool.getUser(email).getSession(object : AuthenticationHandler {
            override fun onSuccess(session: CognitoUserSession, device: CognitoDevice?) {
                // As CognitoSessionManager.setCredentialsLogins does after a sign-in.
                val pool = config.optJsonObject("CognitoUserPool")
                // For example, Region us-east-1 and PoolId us-east-1_abc give the key
                // cognito-idp.us-east-1.amazonaws.com/us-east-1_abc.
                val loginKey = "cognito-idp.${pool.getString("Region")}.amazonaws.com/${pool.getString("PoolId")}"
                credentialsProvider.logins = mapOf(loginKey to session.idToken.jwtToken)
            }
            override fun getAuthenticationDetails(continuation: AuthenticationContinuation, userId: String) {
                // The null is the validation data map, which this pool needs none of.
                continuation.setAuthenticationDetails(AuthenticationDetails(userId, password, null))
                // The SDK pauses the session request until continueTask is called after the
                // details are set.
                continuation.continueTask()
            }
            // Both hooks do nothing, so a pool that asked for MFA or a challenge would never reach
            // onSuccess and logins would stay unset.
            override fun getMFACode(continuation: MultiFactorAuthenticationContinuation) = Unit
            override fun authenticationChallenge(continuation: ChallengeContinuation) = Unit
            override fun onFailure(e: Exception) = throw e
        })

        val attachIoTPolicyReq = AttachPolicyRequest()
        attachIoTPolicyReq.policyName = "jflPolicyCertificate"
        // Read after the sign-in handler set logins, so the provider resolves the identity tied to
        // this user's token.
        attachIoTPolicyReq.target = credentialsProvider.identityId
        val iotClient = AWSIotClient(credentialsProvider)
        // The client is pointed at us-east-1 explicitly rather than left at the SDK's default
        // region.
        iotClient.setRegion(Region.getRegion(Regions.US_EAST_1))
        iotClient.attachPolicy(attachIoTPolicyReq)
        // Asks CloudStandIn's IoT side whether the policy now sits on exactly this identity id.
        assertTrue(cloud.s3Iot.isAttached("jflPolicyCertificate", credentialsProvider.identityId))

        // A refusal reaches the caller as the service's error, which ends the sign-in there.
        val refused = assertThrows(AmazonServiceException::class.java) {
            // Same policy, but the target is an identity id that is not the caller's.
            iotClient.attachPolicy(AttachPolicyRequest().withPolicyName("jflPolicyCertificate").withTarget("us-east-1:someone-else"))
        }
        // errorCode is the service's error name, which is what a caller would branch on.
        assertEquals("UnauthorizedException", refused.errorCode)
    }
}
