package br.virtus.amiot.utils

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.jfl.amiot.ui.signin.SignInUserDetailsCallback
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException
import com.instacart.library.truetime.TrueTime
import org.apache.commons.net.examples.ntp.SimpleNTPServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.DatagramPacket
import kotlin.math.abs

/** The app's trusted time from a loopback SNTP server that the truetime.server setting names. */
@RunWith(RobolectricTestRunner::class)
class TrustedTimeTest {
    companion object {
        const val HOUR = 3_600_000L

        /**
         * commons-net's SNTP server, its receive stamp four hours ahead of this machine's clock: the client takes the mean
         * of the two legs (the transmit stamp is this machine's time), so the server's clock reads two hours ahead.
         */
        private val server = object : SimpleNTPServer(0) {
            override fun handlePacket(request: DatagramPacket, rcvTime: Long) = super.handlePacket(request, rcvTime + 4 * HOUR)
        }

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            System.setProperty("truetime.server", "127.0.0.1:" + server.port)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            System.clearProperty("truetime.server")
            server.stop()
            // Later tests in this JVM start unsynced, as an app does.
            TrueTime::class.java.getDeclaredField("clockOffsetMs").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun theAppsTimeComesFromTheServer() {
        val signIn = AppStarter.start() as SignInActivity
        waitFor { TrueTime.isInitialized().takeIf { it } }
        assertTrue(abs(AMApplication.AppUtils.currentTime - System.currentTimeMillis() - 2 * HOUR) < 5_000)

        // A sign-in refused as not authorized while the phone's clock is two hours off names the clock as the cause.
        SignInUserDetailsCallback(signIn.viewModel, "ana@example.com", "x").onFailure(CognitoNotAuthorizedException("Token expired"))
        idle()
        val dialog = signIn.supportFragmentManager.fragments.last() as androidx.fragment.app.DialogFragment
        assertTrue(AppStarter.texts(dialog.requireView()).any { it.endsWith(signIn.getString(R.string.error_wrong_time)) })
    }
}
