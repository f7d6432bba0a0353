/*
 * Starts the app's shared services once per process and keeps the app object and its clock where
 * static code can reach them. The init block stores the object before onCreate runs. onCreate then
 * does, in order: network preference, TrueTime sync, camera SDK, theme, Koin modules, AWS Cognito
 * objects, Firebase, the Kronos clock, and at last FCM. The Cognito objects go into
 * CognitoSessionManager's static fields. AppUtils reads them through the companion: the context
 * comes from instance, and currentTime prefers timeClock.
 */
package br.virtus.jfl.amiot

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import br.virtus.amiot.utils.KronosTimeSync
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.di.repositoryModule
import br.virtus.jfl.amiot.di.useCaseModule
import br.virtus.jfl.amiot.di.viewModelModule
import app.auth.CognitoSessionManager
import app.push.PushTopicManager
import app.rx.scheduler.SchedulerRegistry
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.google.firebase.FirebaseApp
import com.instacart.library.truetime.TrueTimeRx
import java.util.Date
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import android.content.SharedPreferences
import android.telephony.TelephonyManager

class AMApplication : Application() {

    companion object {
        lateinit var instance: AMApplication
        /**
         * Null until onCreate assigns it, so AppUtils.currentTime falls back to device time before
         * then.
         */
        var timeClock: KronosTimeSync? = null

        val application: AMApplication
            get() = instance

        fun applicationContext(): Context = AppUtils.getAppContext()

        @JvmStatic
        fun getAppContext(): Context = AppUtils.getAppContext()
    }

    /**
     * Runs when the Application object is constructed, so instance is set before onCreate and
     * before any component asks for the context.
     */
    init { instance = this }

    override fun onCreate() {
        super.onCreate()
        // Notes when the UI goes to the background, which the camera recording reads.
        registerComponentCallbacks(br.virtus.jfl.amiot.ui.cftvplayer.RecordingFlags.BACKGROUND)

        try {

            // Any exception here, for example no telephony service, is only printed, so startup
            // goes on without the IPv4 preference.
            val manager = baseContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            val carrierName = manager.networkOperatorName

            // Only when the operator name matches this one, ignoring case, are the JVM properties
            // set to prefer the IPv4 stack and addresses over IPv6; sockets created later read
            // these settings.
            if (carrierName.equals("TIM", ignoreCase = true)) {

                System.setProperty("java.net.preferIPv6Stack", "false")
                System.setProperty("java.net.preferIPv4Stack", "true")
                System.setProperty("java.net.preferIPv6Addresses", "false")
                System.setProperty("java.net.preferIPv4Addresses", "true")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Init TrueTime Rx
        initializeTrueTime()

        // The Longse camera SDK (its core, workers and native library) starts with the app
        com.fenlenia.lsplat.HsSDKControl.getInstance().init(this, "LsBitdogCloudAppSdk")

        // Force the light theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        /**
         * Initialize Koin.
         */
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@AMApplication)
            modules(
                listOf(
                    viewModelModule,
                    useCaseModule,
                    repositoryModule
                )
            )
        }

        // The application context, not the Application itself, is handed to the AWS objects below.
        val appContext: Context = applicationContext

        val instance = CognitoSessionManager.instance
        // The block is skipped when all three objects already exist; inside it, each piece is
        // built only if it is missing, so existing ones are kept.
        if (instance == null || CognitoSessionManager.userPool == null || CognitoSessionManager.credentialsProvider == null) {
            if (instance == null) {
                CognitoSessionManager.instance = CognitoSessionManager()
            }
            if (CognitoSessionManager.awsConfiguration == null) {
                CognitoSessionManager.awsConfiguration = AWSConfiguration(appContext)

                // Selects the "releaseSigned" named section of the AWS configuration, which the
                // user pool and credentials provider are then built from.
                CognitoSessionManager.awsConfiguration?.setConfiguration("releaseSigned")
            }
            if (CognitoSessionManager.userPool == null) {
                CognitoSessionManager.userPool = CognitoUserPool(
                    appContext,
                    CognitoSessionManager.awsConfiguration
                )
            }
            if (CognitoSessionManager.credentialsProvider == null) {
                // The section is selected again here because awsConfiguration may have been
                // created earlier, in a run that skipped the line above.
                CognitoSessionManager.awsConfiguration?.setConfiguration("releaseSigned")
                CognitoSessionManager.credentialsProvider =
                    CognitoCachingCredentialsProvider(
                        appContext,
                        CognitoSessionManager.awsConfiguration
                    )
                // With Region r and PoolId p, loginKey becomes cognito-idp.r.amazonaws.com/p.
                // providerName takes the AppClientId.
                try {
                    val cognito =
                        CognitoSessionManager.awsConfiguration?.optJsonObject("CognitoUserPool")
                    // A missing CognitoUserPool section makes cognito null, so the !! throws. The
                    // catch rethrows it as IllegalArgumentException, and that aborts onCreate.
                    val region = cognito!!.getString("Region")
                    val poolId = cognito.getString("PoolId")
                    CognitoSessionManager.providerName = cognito.getString("AppClientId")
                    CognitoSessionManager.loginKey = "cognito-idp.$region.amazonaws.com/$poolId"
                } catch (ex: Exception) {
                    throw IllegalArgumentException(
                        "Failed to read CognitoUserPool please check your setup or awsconfiguration.json file",
                        ex
                    )
                }
            }
        }

        // Firebase must be initialized before enableFcm below is called.
        FirebaseApp.initializeApp(this)

        // Built after Firebase and Koin; from here on, AppUtils.currentTime uses its clock.
        timeClock = KronosTimeSync(this)

        // Enable FCM on the first launch, or later when auto-enable is set
        if (getSharedPreferences("APP_SETTINGS", MODE_PRIVATE)
                .getBoolean("data.source.prefs.FCM_AUTO_ENABLE_ON_FIRST_INITIALIZATION", true) && NetworkUtils.isNetworkAvailable()) {

            // The first-launch flag defaults to true. After FCM is enabled it is cleared, so this
            // branch runs once. Without network, the flag stays true and is tried again on the
            // next launch.
            PushTopicManager.instance.enableFcm()

            // The preference write is done while holding the AccountUtils class monitor.
            synchronized(AccountUtils::class.java) {
                val editor: SharedPreferences.Editor = getSharedPreferences("APP_SETTINGS", MODE_PRIVATE).edit()
                editor.putBoolean("data.source.prefs.FCM_AUTO_ENABLE_ON_FIRST_INITIALIZATION", false)
                editor.apply()
            }

        } else if (getSharedPreferences("APP_SETTINGS", MODE_PRIVATE)
                .getBoolean("data.source.prefs.FCM_AUTO_ENABLE", false) && NetworkUtils.isNetworkAvailable()) {

            // Reached only when the first-launch flag is already cleared, or there is no network;
            // FCM_AUTO_ENABLE defaults to false.
            PushTopicManager.instance.enableFcm()

        }
    }

    /**
     * Starts the TrueTime synchronization in the background.
     */
    private fun initializeTrueTime() {

        // The sync result is only logged. Async failures go to the error callback; the catch
        // covers exceptions thrown while building the chain.
        try {
            //Using Google Server
            TrueTimeRx.build()
                .initializeRx("time.google.com")
                .subscribeOn(SchedulerRegistry.instance)
                .subscribe({ date: Date ->
                    Log.v(
                        "AMApplication",
                        "TrueTime was initialized and we have a time: $date"
                    )
                }) { throwable: Throwable ->
                    Log.e(
                        "AMApplication",
                        "TrueTime error: " + throwable.message
                    )
                }
        } catch (e: Exception) {
            Log.e(
                "AMApplication",
                "initializeTrueTime: Erro ao configurar o TrueTime: " + e.message
            )
        }
    }

    object AppUtils {
        @JvmStatic
        fun getAppContext(): Context {
            return instance!!.applicationContext
        }

        /**
         * Uses the Kronos clock once onCreate has created it; otherwise it uses the device's Date
         * time in milliseconds.
         */
        val currentTime: Long
            get() = if (timeClock != null) timeClock!!.clock
                .getCurrentTimeMs() else Date().time
    }
}
