/*
 * Runs one account through sign-up, code confirmation, a refused sign-in, a successful sign-in,
 * DynamoDB save, load and query, and a repository lookup, all in one test against CloudStandIn.
 * Sign-up and sign-in use CognitoSessionManager's shared userPool, with SignUpAdapter and
 * AuthenticationAdapter wrapping the app's callback interfaces. Every callback appends a label to
 * one events list, so the assertions check both which outcomes happened and in what order. The
 * mapper and cachedUserId are read from the manager after sign-in, so the data steps rely on that
 * sign-in having succeeded.
 */
package app.auth

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.BaseServiceException
import cloud.standin.CloudStandIn
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.services.dynamodbv2.model.AttributeValue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account job through the user pool, credentials provider and DynamoDB mapper that
 * AMApplication builds from awsconfiguration.json, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CognitoSessionManagerTest {

    /** AMApplication starts Koin for each test's application; the next one starts it again. */
    @After
    fun stopKoin() = org.koin.core.context.stopKoin()

    @Test
    fun createsAnAccountSignsInAndStoresAnAlarmStation() {
        // Started before any pool call; its lastCode lookup supplies the confirmation code that
        // sign-up produced.
        val cloud = CloudStandIn.startHere()
        val email = "ana@example.com"
        val password = "Secret123!"
        // The checks at the size assertion read this list right after the calls return, so they
        // rely on each callback having fired by then.
        val events = mutableListOf<String>()

        val attributes = CognitoUserAttributes()
        attributes.addAttribute("name", "Ana")
        attributes.addAttribute("email", email)
        // The custom: prefix is how Cognito names user-pool attributes outside its standard set.
        attributes.addAttribute("custom:appVersion", "4.0")
        attributes.addAttribute("custom:last_signed_contract", "v1")
        // The expected first event is "unconfirmed", so the account still needs the code step that
        // follows.
        CognitoSessionManager.userPool.signUp(email, password, attributes, null, SignUpAdapter(object : CognitoSessionManager.SignUpCallback {
            override fun onSignUpConfirmed() { events += "confirmed" }
            override fun onSignUpUnconfirmed() { events += "unconfirmed" }
            override fun onFailure(e: Exception) { events += "sign-up failed: $e" }
        }))
        // The code is the last SIGN_UP code CloudStandIn recorded for this address; false is the
        // SDK's forcedAliasCreation flag.
        CognitoSessionManager.userPool.getUser(email).confirmSignUp(cloud.lastCode(email, "SIGN_UP"), false, object : GenericHandler {
            override fun onSuccess() { events += "code accepted" }
            override fun onFailure(e: Exception) { events += "code refused: $e" }
        })

        val manager = CognitoSessionManager.getInstance()
        // One callback object serves both attempts; the challenge, details and MFA hooks add
        // nothing, so a flow that stopped in one of them would leave the count short.
        val signIn = object : CognitoSessionManager.AuthenticationCallback {
            override fun onChallenge() = Unit
            override fun onAuthDetailsRequested() = Unit
            override fun onMfaRequested() = Unit
            override fun onSuccess() { events += "signed in" }
            override fun onFailure(e: Exception) { events += "sign-in failed: $e" }
        }
        // Wrong password first: its refusal becomes events[2], and the correct attempt on the next
        // line becomes events[3].
        CognitoSessionManager.userPool.getUser(email).getSession(AuthenticationAdapter(manager, signIn, email, "wrong-password"))
        CognitoSessionManager.userPool.getUser(email).getSession(AuthenticationAdapter(manager, signIn, email, password))
        // Four events: unconfirmed, code accepted, the refusal, signed in; any extra callback
        // would change this count.
        assertEquals(4, events.size)
        assertEquals(listOf("unconfirmed", "code accepted"), events.take(2))
        // Only a substring is checked, since the entry holds the exception's whole toString.
        assertEquals(true, events[2].contains("Incorrect username or password"))
        assertEquals("signed in", events[3])

        // Hash key is the signed-in user's id and sort key is "station-1"; version "4.0" is what
        // the query filter below matches.
        val station = AlarmSystemModel()
        station.userId = manager.cachedUserId
        station.dynamoSortKey = "station-1"
        station.key = "station-1"
        station.placeName = "Home"
        station.version = "4.0"
        manager.dynamoDBMapperInstance.save(station)

        val stored = manager.dynamoDBMapperInstance.load(AlarmSystemModel::class.java, manager.cachedUserId, "station-1")
        assertEquals("Home", stored.placeName)
        // The key condition selects this user's items, then the filter drops any without Version
        // 4.0 or without an AlarmSystemKey attribute.
        val query = DynamoDBQueryExpression<AlarmSystemModel>()
            .withHashKeyValues(AlarmSystemModel().apply { userId = manager.cachedUserId })
            .withFilterExpression("Version = :version AND attribute_exists(AlarmSystemKey)")
            .withExpressionAttributeValues(mapOf(":version" to AttributeValue().withS("4.0")))
        assertEquals(listOf("station-1"), manager.dynamoDBMapperInstance.query(AlarmSystemModel::class.java, query).map { it.dynamoSortKey })

        // A station the user has not stored comes back as the repository's failure, not as a null.
        val repository = org.koin.java.KoinJavaComponent.get<CloudAlarmSystemRepository>(CloudAlarmSystemRepository::class.java)
        // runBlocking lets the test thread wait for the repository call and read its placeName.
        assertEquals("Home", runBlocking { repository.getSoltaVoById("station-1") }.placeName)
        assertThrows(BaseServiceException::class.java) { runBlocking { repository.getSoltaVoById("station-2") } }
    }
}
