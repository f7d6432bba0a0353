/*
 * Drives SignInActivity and MainActivity under Robolectric through three flows: enrolment,
 * sign-out and a finger-only sign-in; a key replaced after enrolment; and the Settings choice
 * between always asking and disabled. JvmAndroidKeyStore is registered before each test and
 * removed after. Its keys map is one static map, so the app's key generation and the test's own
 * key swap read and write the same entries. FingerAccepted replaces both
 * BiometricPrompt.authenticate overloads: the one without a crypto object counts calls in
 * startPrompts, and the other hands the given crypto object back as accepted. After each step that
 * opens a screen, next() picks up the started intent and builds that activity, so the flow moves
 * from screen to screen in call order.
 */
package app.auth

import android.app.Application
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Biometric sign-in: after a password sign-in the user enables biometrics (the credentials are encrypted
 * with the key the prompt unlocks), signs out, and signs in again with the finger alone; the preference chosen in
 * Settings -> Biometric sign-in decides whether the next start asks for the finger.
 * The device's parts Robolectric lacks: an Android keystore ([JvmAndroidKeyStore]) and a sensor that
 * accepts the finger and hands back the prompt's crypto object ([FingerAccepted]).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignInBiometricsTest.FingerAccepted::class])
class SignInBiometricsTest {
    @Before
    fun keystore() {
        // Security.addProvider ignores a second provider with the same name, so the removal in
        // stopApp lets the next test register a fresh instance.
        Security.addProvider(JvmAndroidKeyStore())
        CognitoSessionManager.credentialsProvider.clear() // a new process starts without an earlier test's identity
    }

    @After
    fun stopApp() {
        stopKoin()
        SignedInApp.forgetStatics()
        // Removed by the name passed to the Provider constructor.
        Security.removeProvider("AndroidKeyStore")
    }

    /**
     * Asserting shown and enabled first makes a hidden or disabled button fail the test here,
     * instead of performClick quietly having no effect.
     */
    private fun tap(view: View) {
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
        SignedInApp.idle()
    }

    private fun next(): android.app.Activity {
        // nextStartedActivity consumes each intent it returns, so an intent without a component is
        // dropped and polling goes on; the !! turns a null from waitFor into a failure.
        val intent = waitFor(60) { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity?.takeIf { it.component != null } }!!
        // The activity is built from the intent's class name with that intent, and setup() takes
        // it through create, start and resume so its views can be found and tapped.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
    }

    @Test
    fun enrolsAfterAPasswordSignInThenSignsInWithBiometrics() {
        SignedInApp.createAccount("eva@example.com")
        // No one is signed in yet, so the app's first screen is the sign-in screen.
        val signIn = AppStarter.start() as SignInActivity
        signIn.findViewById<EditText>(R.id.etAccountEmail).setText("eva@example.com")
        signIn.findViewById<EditText>(R.id.etAccountPassword).setText(SignedInApp.PASSWORD)
        tap(signIn.findViewById(R.id.btAccountConfirm))
        val enable = signIn.findViewById<View>(R.id.btEnableBiometrics)
        // The enable button appears only after the password sign-in completes; takeIf yields null
        // while it is hidden, so waitFor keeps polling.
        waitFor { enable.isShown.takeIf { it } }
        // Enabling stores the credentials encrypted with the keystore key, which FingerAccepted's
        // crypto overload unlocks.
        tap(enable)
        val main = next() as MainActivity

        MainActivity.signOut(main)
        val again = next() as SignInActivity
        // The earlier enrolment is what makes this button visible on the new sign-in screen.
        tap(again.findViewById(R.id.btBiometricsLogin))
        assertTrue(next() is MainActivity)
    }

    @Test
    fun aNewKeyAfterEnrolmentAsksForThePasswordAgain() {
        SignedInApp.createAccount("rui@example.com")
        val signIn = AppStarter.start() as SignInActivity
        signIn.findViewById<EditText>(R.id.etAccountEmail).setText("rui@example.com")
        signIn.findViewById<EditText>(R.id.etAccountPassword).setText(SignedInApp.PASSWORD)
        tap(signIn.findViewById(R.id.btAccountConfirm))
        tap(waitFor { signIn.findViewById<View>(R.id.btEnableBiometrics).takeIf { it.isShown } }!!)
        MainActivity.signOut(next() as MainActivity)
        val again = next() as SignInActivity

        // The device's fingerprints changed: the keystore holds a new key under the app's alias
        JvmAndroidKeyStore.keys["biometric_encryption_key"] = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
        // The credentials saved at enrolment were encrypted under the earlier key, and the test
        // expects the app to respond by hiding the biometric button and asking for reactivation.
        tap(again.findViewById(R.id.btBiometricsLogin))
        assertFalse(again.findViewById<View>(R.id.btBiometricsLogin).isShown)
        // The dialog is found by its fragment tag and may be added after the tap returns, hence
        // waitFor.
        val dialog = waitFor { again.supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog? }!!
        assertEquals(again.getString(R.string.biometric_reactivate), dialog.message)
    }

    /** Settings -> Biometric sign-in, then a tap on [option]; the finger confirms it and its check mark shows. */
    private fun choose(main: MainActivity, option: Int, check: Int) {
        // The option view can appear after the tap on actionLayout returns, so it is looked up
        // null-safely inside waitFor.
        SignedInApp.openTab(main, R.id.navigation_settings)
        tap(main.findViewById(R.id.actionLayout))
        tap(waitFor { main.findViewById<View>(option)?.takeIf { it.isShown } }!!)
        assertTrue(main.findViewById<View>(check).isShown)
    }

    @Test
    fun alwaysAskAsksForTheFingerAtTheNextStartAndDisabledNeither() {
        choose(SignedInApp.start("ivo@example.com"), R.id.biometric_always_ask_button, R.id.biometric_always_ask_check)
        // Reset after the choice, so the count below covers only the next start.
        FingerAccepted.startPrompts = 0
        val again = AppStarter.start() as MainActivity
        // Exactly one crypto-less prompt: the start asked for the finger once before reaching
        // MainActivity.
        assertEquals(1, FingerAccepted.startPrompts)

        choose(again, R.id.biometric_disabled_button, R.id.biometric_disabled_check)
        val third = AppStarter.start() as MainActivity
        // Still 1: neither confirming the disabled option nor the third start called the
        // crypto-less authenticate.
        assertEquals(1, FingerAccepted.startPrompts)
        MainActivity.signOut(third)
        // With biometrics disabled, the sign-in screen offers no biometric button.
        assertFalse((next() as SignInActivity).findViewById<View>(R.id.btBiometricsLogin).isShown)
    }

    /** The sensor accepts the finger: the prompt succeeds with the crypto object it was given (none at the app's start). */
    @Implements(BiometricPrompt::class)
    class FingerAccepted {
        companion object {
            /**
             * Static so the test can reset and read it, since Robolectric creates the shadow
             * instances itself; only the crypto-less overload increments it.
             */
            var startPrompts = 0
        }

        @Implementation
        protected fun authenticate(cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
            startPrompts++
            val result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, null),
                ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
            // The callback runs on the executor the app passed, as the platform prompt does.
            executor.execute { callback.onAuthenticationSucceeded(result) }
        }

        @Implementation
        protected fun authenticate(crypto: BiometricPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor,
                                   callback: BiometricPrompt.AuthenticationCallback) {
            // The same crypto object goes back, so the cipher the app initialised reaches its
            // success callback ready to use.
            val result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult::class.java,
                ClassParameter.from(BiometricPrompt.CryptoObject::class.java, crypto),
                ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC))
            executor.execute { callback.onAuthenticationSucceeded(result) }
        }
    }

    /** "AndroidKeyStore" on the JVM: AES keys made from a KeyGenParameterSpec and kept by alias. */
    class JvmAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "AndroidKeyStore on the JVM") {
        init {
            // JCA creates these classes by name on getInstance("AndroidKeyStore") and on
            // KeyGenerator.getInstance with this provider, which needs public nested classes with
            // no-argument constructors.
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", Generator::class.java.name)
        }

        class Store : KeyStoreSpi() {
            /**
             * Every Store instance reads the one companion map, and the password is ignored.
             */
            override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
            override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
            override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
            override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
            override fun engineAliases() = Collections.enumeration(keys.keys)
            override fun engineSize() = keys.size
            /**
             * Loading and storing do nothing, so the app's load call succeeds and entries live
             * only in memory.
             */
            override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
            override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
            /**
             * Only Key entries are supported: raw byte entries and certificate entries throw.
             */
            override fun engineSetKeyEntry(alias: String, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
            /**
             * No certificates are ever kept, so every certificate query answers null or false.
             */
            override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
            override fun engineGetCertificate(alias: String?): Certificate? = null
            override fun engineGetCreationDate(alias: String?): java.util.Date? = null
            override fun engineIsCertificateEntry(alias: String?) = false
            override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        }

        class Generator : KeyGeneratorSpi() {
            private lateinit var spec: KeyGenParameterSpec
            /**
             * Only the spec form of init works, so callers must pass a KeyGenParameterSpec; any
             * other spec type fails the cast below.
             */
            override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
            override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
            override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
            /**
             * KeyGenParameterSpec reports -1 when no size was set, so a spec with setKeySize(128)
             * yields a 128-bit key and one without yields 256; the key then replaces any entry
             * under spec.keystoreAlias.
             */
            override fun engineGenerateKey(): SecretKey = KeyGenerator.getInstance("AES", "SunJCE")
                .apply { init(if (spec.keySize > 0) spec.keySize else 256) }.generateKey().also { keys[spec.keystoreAlias] = it }
        }

        companion object {
            /**
             * Shared by every Store and Generator instance and by the test code that writes to it
             * directly.
             */
            val keys = ConcurrentHashMap<String, Key>()
        }
    }
}
