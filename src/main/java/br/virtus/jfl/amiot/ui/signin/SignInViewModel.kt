/*
 * Drives Cognito sign-in either by password or with credentials kept encrypted under a keystore
 * key, and reports progress as SignInEvent values through authState. A password sign-in clears the
 * local session, posts a loading event and fetches a session in the background; on success it
 * continues with attachPolicy on defaultScope. Biometric enrolment encrypts a password/email
 * string and stores the ciphertext and IV. A later biometric sign-in builds a decrypt cipher from
 * that IV, decrypts after the prompt and passes the result to signIn. The stored biometric state
 * is 1 after clearing and 2 after enrolment.
 */
package br.virtus.jfl.amiot.ui.signin

import android.content.Context
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.CognitoAuthenticationHandler
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.InvalidateDeviceSessionUseCase
import br.virtus.jfl.amiot.data.usecase.MigrateAllAlarmStationsUseCase
import br.virtus.amiot.utils.ErrorMessageParser
import br.virtus.amiot.utils.KeystoreCipherHelper
import br.virtus.amiot.utils.AccountUtils
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException
import com.amazonaws.services.iot.AWSIotClient
import com.amazonaws.services.iot.model.AttachPolicyRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.nio.charset.Charset
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class SignInViewModel(
    internal val cognitoManager: CognitoSessionManager,
    internal val invalidateDeviceSessionUseCase: InvalidateDeviceSessionUseCase,
    internal val migrateAllAlarmStationsUseCase: MigrateAllAlarmStationsUseCase,
    internal val applicationDataProvider: ApplicationDataProvider,
    internal val getSubscriptionsUseCase: GetSubscriptionsUseCase,
    internal val stateService: StateService,
) : ViewModel() {
    /**
     * Each scope owns a separate Job unrelated to viewModelScope. onSuccess launches attachPolicy
     * on defaultScope, off the main thread.
     */
    internal val mainScope = CoroutineScope(Dispatchers.Main + Job())
    internal val defaultScope = CoroutineScope(Dispatchers.Default + Job())
    private val authState = MutableLiveData<SignInEvent?>()
    /**
     * Starts false. decryptCredentials sets it true when the stored ciphertext fails its GCM tag
     * check.
     */
    internal val loading = MutableLiveData(false)
    lateinit var cryptographyManager: KeystoreCipherHelper
    var passwordEncryptionPending = false
    var isEncrypting = false
    var biometricPromptPending = false
    var encryptionAllowed = false
    /**
     * The same keystore alias is used both to look up the decrypt key and to recreate it in
     * createDecryptCipher.
     */
    private val biometricKeyName = "biometric_encryption_key"
    /**
     * authStates and _authState both return this same authState instance, so an event posted here
     * reaches observers of either.
     */
    val authStates: MutableLiveData<SignInEvent?>
        get() = authState
    internal val _authState: MutableLiveData<SignInEvent?>
        get() = authState
    /**
     * The scope the Cognito callbacks report through; it runs on the main thread, where LiveData
     * values are set, and moves blocking work to Dispatchers.IO itself.
     */
    internal val ioScope: CoroutineScope
        get() = mainScope
    /**
     * Another view of loading, the same MutableLiveData.
     */
    val loadingState: MutableLiveData<Boolean>
        get() = loading
    val appContext: Context
        get() = applicationDataProvider.context
    /**
     * True only when canAuthenticate returns BIOMETRIC_SUCCESS. Any other status, such as missing
     * hardware or no enrolled biometrics, gives false.
     */
    val isBiometricAvailable: Boolean
        get() = BiometricManager.from(AMApplication.applicationContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
    val isBiometricConfigured: Boolean
        get() {
            val mode = AccountUtils.getBiometricState(AMApplication.applicationContext())
            // Modes 2 and 3 count as configured. saveBiometricCredentials writes 2 and
            // clearBiometricData writes 1, so clearing turns this false.
            return mode == 2 || mode == 3
        }

    /**
     * Expects a prompt-unlocked CryptoObject whose cipher came from createDecryptCipher. A null
     * object or cipher, or a missing ciphertext preference, throws NullPointerException through
     * the !! operators.
     */
    fun decryptCredentials(cryptoObject: BiometricPrompt.CryptoObject?) {
        cryptographyManager = KeystoreCipherHelper()
        val sharedPreferencesWithEncryptedPassword = AMApplication.applicationContext().getSharedPreferences(
            "cypher_instance_pass_jfl",
            Context.MODE_PRIVATE,
        )
        // ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so a stored string of
        // n characters yields n ciphertext bytes.
        val encryptedPass = sharedPreferencesWithEncryptedPassword
            .getString("cypherEncryptPass", null)!!
            .toByteArray(charset("ISO-8859-1"))
        val resultDecrypted = try {
            cryptoObject?.cipher!!.doFinal(encryptedPass)
        } catch (exc: AEADBadTagException) {
            // The stored value no longer matches the key (recreated in createDecryptCipher), so
            // biometric sign-in must be set up again: a true loading state makes the sign-in
            // screen clear the biometric data and ask for a password sign-in.
            loading.value = true
            return
        }
        val resultDecryptedPass = String(resultDecrypted, Charset.forName("UTF-8"))
        // Stored as "password/----/email"
        val credentials = resultDecryptedPass.split("/----/")
        signIn(credentials[1], credentials[0])
    }

    /**
     * Resets the biometric state to 1, which isBiometricConfigured treats as not configured, and
     * blanks the linked email and device descriptor.
     */
    fun clearBiometricData() {
        AccountUtils.setBiometricState(AMApplication.applicationContext(), 1)
        AccountUtils.setBiometricLinkedEmail(AMApplication.applicationContext(), "")
        AccountUtils.saveDeviceDescriptor(AMApplication.applicationContext(), "")
    }

    /**
     * credentials should follow the password/----/email layout that decryptCredentials splits. Any
     * exception in the steps below ends in a generic ErrorEvent instead of navigation.
     */
    fun saveBiometricCredentials(cryptoObject: BiometricPrompt.CryptoObject?, credentials: String) {
        try {
            cryptographyManager = KeystoreCipherHelper()
            val encrypted = cryptographyManager.encrypt(credentials, cryptoObject?.cipher!!)
            // Ciphertext and IV are saved separately; createDecryptCipher later reads the IV back
            // for its GCMParameterSpec.
            cryptographyManager.saveCipherPass(AMApplication.applicationContext(), encrypted.ciphertext)
            cryptographyManager.saveVectorPass(AMApplication.applicationContext(), encrypted.initializationVector)
            // State 2 makes isBiometricConfigured true, and the current account email becomes the
            // linked one.
            AccountUtils.setBiometricState(AMApplication.applicationContext(), 2)
            AccountUtils.setBiometricLinkedEmail(AMApplication.applicationContext(), AccountUtils.getAccountEmail(AMApplication.applicationContext()))
            AccountUtils.setActiveBiometricOnFirstAccess(AMApplication.applicationContext(), true)
            // A successful enrolment goes straight to the home screen without another sign-in.
            authState.value = NavigateToHomeEvent
        } catch (exc: Exception) {
            Log.d("SignInViewModel", "exc:$exc")
            isEncrypting = false
            // A failed enrolment is not a failed sign-in, so the generic error is shown.
            authState.value = ErrorEvent(appContext.getString(R.string.generic_error))
        }
    }

    /**
     * Requires cryptographyManager to be set already by decryptCredentials or
     * saveBiometricCredentials; otherwise reading the lateinit throws. It reads the stored IV,
     * gets or creates the key, and initialises AES/GCM for decryption with a 128-bit (16-byte)
     * tag. A missing IV preference throws NullPointerException.
     */
    fun createDecryptCipher(): Cipher {
        val cipherHelper = cryptographyManager
        val vectorSharedPreferences = AMApplication.applicationContext().getSharedPreferences(
            "vector_instance_pass_jfl",
            Context.MODE_PRIVATE,
        )
        val vectorArrayPass = vectorSharedPreferences
            .getString("vectorArrayPassJfl", null)!!
            .toByteArray(charset("ISO-8859-1"))
        var cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // When no key exists under the alias, a new one is created. That key cannot decrypt older
        // ciphertext, so decryptCredentials later reaches its AEADBadTagException branch.
        val secretKey = cipherHelper.getSecretKey(biometricKeyName) ?: KeystoreCipherHelper.createSecretKey(biometricKeyName)
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, vectorArrayPass))
        } catch (exc: KeyPermanentlyInvalidatedException) {
            // The key was invalidated (e.g. biometrics changed): recreate it
            cipherHelper.deleteKey()
            val newKey = KeystoreCipherHelper.createSecretKey(biometricKeyName)
            // A fresh Cipher instance is taken for the second init. The new key cannot match the
            // old ciphertext, so the later doFinal fails its tag check.
            cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, newKey, GCMParameterSpec(128, vectorArrayPass))
        }
        return cipher
    }

    /**
     * Signs out locally before authenticating, then posts a loading event. It then requests a
     * session for email in the background through a handler that carries the password; the
     * callback maps the outcome to authState events.
     */
    fun signIn(email: String, password: String) {
        CognitoSessionManager.signOutLocal()
        authState.value = LoadingEvent(appContext.getString(R.string.hint_please_wait))
        val callback = object : CognitoSessionManager.AuthenticationCallback {
            override fun onAuthDetailsRequested() {
                Log.d("IOT_SignInViewModel", "getAuthenticationDetails")
            }

            override fun onMfaRequested() {
                Log.d("IOT_SignInViewModel", "getMFACode")
            }

            override fun onFailure(exc: Exception) {
                Log.d("SignInViewModel", "Sign-in failed:${exc.message}".trimIndent())
                // Each setValue notifies active observers at once. They first see
                // ShowEmailVerificationEvent, then ShowBiometricEnrollEvent for
                // UserNotConfirmedException or an ErrorEvent whose message defaults to
                // cognito_login_failed.
                authState.value = ShowEmailVerificationEvent
                if (exc is UserNotConfirmedException) {
                    Log.d("SignInViewModel", "got UserNotConfirmedException")
                    authState.value = ShowBiometricEnrollEvent
                } else {
                    val msg = ErrorMessageParser.parseExceptionToMessage(appContext, exc, appContext.getString(R.string.cognito_login_failed))
                    authState.value = ErrorEvent(msg)
                }
            }

            override fun onSuccess() {
                Log.d("IOT_SignInViewModel", "onLoginSuccess")
                // The success path continues off the main thread on defaultScope, with the same
                // email and password.
                defaultScope.launch {
                    attachPolicy(this@SignInViewModel, email, password)
                }
            }

            override fun onChallenge() {
                Log.d("IOT_SignInViewModel", "authenticationChallenge")
            }
        }
        val handler = CognitoAuthenticationHandler(cognitoManager, callback, email, password)
        CognitoSessionManager.userPool.getUser(email).getSessionInBackground(handler)
    }

    companion object {
        /**
         * Attaches the jflPolicyCertificate IoT policy to the current Cognito identity in
         * us-east-1, then calls getUserDetails with the same arguments. attachPolicy is a
         * synchronous AWS SDK network call, so this must run off the main thread. If the call
         * throws, getUserDetails is not reached.
         */
        @JvmStatic
        fun loadSubscriptionDetails(viewModel: SignInViewModel, username: String, password: String) {
            val attachIoTPolicyReq = AttachPolicyRequest()
            attachIoTPolicyReq.policyName = "jflPolicyCertificate"
            attachIoTPolicyReq.target = CognitoSessionManager.credentialsProvider.getIdentityId()
            val iotClient = AWSIotClient(CognitoSessionManager.credentialsProvider)
            iotClient.setRegion(Region.getRegion(Regions.US_EAST_1))
            iotClient.attachPolicy(attachIoTPolicyReq)
            Log.d("SignInViewModel", "attachPolicy: successfully attached")
            getUserDetails(viewModel, username, password)
        }

        /**
         * Reads pref_encrypt_when_changing_password from APP_SETTINGS on every access and returns
         * false when the value is unset.
         */
        @JvmStatic
        val isEncryptWhenChangingPassword: Boolean
            get() = AMApplication.applicationContext().getSharedPreferences(
                "APP_SETTINGS",
                Context.MODE_PRIVATE,
            )
                .getBoolean("pref_encrypt_when_changing_password", false)
    }
}
