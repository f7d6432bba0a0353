package br.virtus.jfl.amiot

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.auth.CognitoSessionManager
import app.auth.SignUpAdapter
import app.soltavo.ConnectionPresenter
import cloud.standin.CloudStandIn
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler
import org.robolectric.Robolectric
import programming.SoltaVoSession
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A user's way into the app against the cloud stand-in: an account is made in the user pool (through the
 * app's own user pool and sign-up adapter), then the app is started from its launcher and the user types the
 * e-mail and password on the sign-in screen and taps "Sign in", until the main screen is up.
 */
object SignedInApp {
    const val PASSWORD = "Secret123!"

    /** Makes a confirmed account; with [contract] the licence agreement counts as signed. */
    fun createAccount(email: String, name: String = "Ana", contract: Boolean = true): CloudStandIn {
        val cloud = CloudStandIn.startHere()
        val attributes = CognitoUserAttributes()
        attributes.addAttribute("name", name)
        attributes.addAttribute("email", email)
        attributes.addAttribute("custom:appVersion", "4.0")
        if (contract) attributes.addAttribute("custom:last_signed_contract", "v1")
        CognitoSessionManager.userPool.signUp(email, PASSWORD, attributes, null, SignUpAdapter(object : CognitoSessionManager.SignUpCallback {
            override fun onSignUpConfirmed() = Unit
            override fun onSignUpUnconfirmed() = Unit
            override fun onFailure(e: Exception) = throw e
        }))
        CognitoSessionManager.userPool.getUser(email).confirmSignUp(cloud.lastCode(email, "SIGN_UP"), false, object : GenericHandler {
            override fun onSuccess() = Unit
            override fun onFailure(e: Exception) = throw e
        })
        return cloud
    }

    /** Signs a new account in through the sign-in screen and returns the main screen. */
    fun start(email: String = "ana@example.com", contract: Boolean = true): MainActivity {
        createAccount(email, contract = contract)
        val signIn = AppStarter.start()
        return signIn(signIn, email, PASSWORD) as MainActivity
    }

    /**
     * Signs a new account in whose cloud table already holds [stations] (saved as the app's mapper stores one, as
     * another of the user's devices would have), and returns the main screen, whose home list shows them.
     */
    fun startWith(email: String, vararg stations: br.virtus.jfl.amiot.domain.SoltaVo): MainActivity {
        createAccount(email)
        // The credentials provider outlives a test in the JVM; a new app process starts without an identity.
        CognitoSessionManager.credentialsProvider.clear()
        val manager = CognitoSessionManager.getInstance()
        CognitoSessionManager.userPool.getUser(email).getSession(app.auth.AuthenticationAdapter(manager, object : CognitoSessionManager.AuthenticationCallback {
            override fun onChallenge() = Unit
            override fun onAuthDetailsRequested() = Unit
            override fun onMfaRequested() = Unit
            override fun onSuccess() = Unit
            override fun onFailure(e: Exception) = throw e
        }, email, PASSWORD))
        for (station in stations) {
            station.accountEmail = email
            manager.dynamoDBMapperInstance.save(br.virtus.jfl.amiot.domain.AlarmSystemModel.parseSoltaVoDynamoModel(station).apply { userId = manager.cachedUserId })
        }
        return signIn(AppStarter.start(), email, PASSWORD) as MainActivity
    }

    /** Types the e-mail and password on [signIn], taps the button and follows the activity it starts. */
    fun signIn(signIn: Activity, email: String, password: String): Activity {
        signIn.findViewById<EditText>(R.id.etAccountEmail).setText(email)
        signIn.findViewById<EditText>(R.id.etAccountPassword).setText(password)
        signIn.findViewById<Button>(R.id.btAccountConfirm).performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Where biometrics can be used, the enrolment offer comes first: the user answers "Not now".
        val later = signIn.findViewById<View>(R.id.btEnableBiometricsLater)
        val next: Intent = waitFor { shadowOf(app).nextStartedActivity ?: null.also { if (later.isShown) later.performClick() } }
            ?: return signIn
        val controller = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
        controller.setup()
        idle()
        return controller.get()
    }

    /** Taps a bottom navigation tab (nav_home, nav_cameras, nav_notification, navigation_settings) and returns its screen. */
    fun openTab(main: MainActivity, item: Int): Fragment {
        main.findViewById<View>(item).performClick()
        idle()
        return screen(main)
    }

    /** The screen the navigation graph shows now. */
    fun screen(main: MainActivity): Fragment =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.last { it !is DialogFragment }

    /** Writes a PNG of the activity's window (under @GraphicsMode(NATIVE) it shows what a user sees). */
    fun png(activity: Activity, path: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).apply { absoluteFile.parentFile.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Runs the main looper, letting the app's background work (cloud calls) end, until [value] gives a result. */
    fun <T> waitFor(seconds: Int = 20, value: () -> T?): T? {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Whether the cloud stand-in's user pool still holds an account under [email]. */
    fun cloudHasUser(email: String): Boolean {
        val pool = CloudStandIn.running().userPool
        val user = pool.javaClass.getDeclaredMethod("user", String::class.java).apply { isAccessible = true }
        return runCatching { user.invoke(pool, email) }.isSuccess
    }

    /** Puts [item] (attribute-value JSON) in a table of the cloud stand-in's DynamoDB, as another client would. */
    fun cloudPut(table: String, item: com.google.gson.JsonObject) {
        val dynamo = CloudStandIn.running().dynamo
        dynamo.javaClass.getDeclaredMethod("put", String::class.java, com.google.gson.JsonObject::class.java)
            .apply { isAccessible = true }.invoke(dynamo, table, item)
    }

    /** Puts an item of plain attributes (numbers as N, the rest as S) in a table of the cloud stand-in's DynamoDB. */
    fun cloudPut(table: String, vararg attributes: Pair<String, Any>) = cloudPut(table, com.google.gson.JsonObject().apply {
        for ((name, value) in attributes) add(name, com.google.gson.JsonObject().apply {
            if (value is Number) addProperty("N", value.toString()) else addProperty("S", value.toString())
        })
    })

    /** The user-pool id (sub) of an account, which the app's cloud records are keyed by. */
    fun cloudUserId(email: String): String = CloudStandIn.running().userPool.attribute(email, "sub")

    /** The items of a table in the cloud stand-in's DynamoDB, as it holds them (its state, not the app's reading). */
    @Suppress("UNCHECKED_CAST")
    fun cloudItems(table: String = "active-mobile-v4"): List<com.google.gson.JsonObject> {
        val dynamo = CloudStandIn.running().dynamo
        val items = dynamo.javaClass.getDeclaredMethod("items", String::class.java).apply { isAccessible = true }
        return items.invoke(dynamo, table) as List<com.google.gson.JsonObject>
    }

    /**
     * For a test's @After: drops what a signed-in app keeps in static fields, as a new process would, so the
     * next test's application is not reached through them: the home screen's station presenter (it listens
     * to the panel session) and the session's application context.
     */
    fun forgetStatics() {
        ConnectionPresenter.instance?.let { SoltaVoSession.getInstance().listeners.remove(it) }
        ConnectionPresenter.instance = null
        SoltaVoSession.appContext = null
    }
}
