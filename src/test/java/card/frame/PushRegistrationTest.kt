/*
 * Connects a SmartCloud 18 station to a PanelStandIn over loopback, with push enabled and an
 * account saved. It then waits for the panel to receive a push topic. The station is stored and
 * read back so its collections exist. It also gets one byte of programming data and the master
 * user, as an earlier programming read would leave them. The listener's latch marks the
 * connection, and the test waits up to 20 s for it. It then polls for up to 10 s more for the
 * topic.
 */
package card.frame

import br.virtus.jfl.amiot.PanelOnCard
import app.push.PushTopicManager
import app.soltavo.SoltaVoListener
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.SoltaVoUser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import panel.PanelStandIn
import programming.SoltaVoSession
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** After the programming step of a connection the app registers its push topic with the panel. */
@RunWith(RobolectricTestRunner::class)
class PushRegistrationTest {
    /**
     * Counted down once, by onSoltaVoConnected; the listener's other callbacks do nothing.
     */
    private val connected = CountDownLatch(1)
    private val listener = object : SoltaVoListener {
        override fun onUpdatingProgramming() {}
        override fun onProgrammingUpdated() {}
        override fun onStatusUpdated() {}
        override fun onSoltaVoDisconnected(autoConnect: Boolean?) {}
        override fun onSoltaVoConnected() = connected.countDown()
    }
    /**
     * Group 4 with password 1234, the same password that connect is given below.
     */
    private val panel = PanelStandIn(4, "1234", true)

    @After
    fun stop() {
        PanelOnCard.close(null)
        panel.stop()
        // PushTopicManager's instance outlives the test, so fcmEnabled is set back to false for
        // the tests that follow.
        PushTopicManager.instance.fcmEnabled = false
        stopKoin()
    }

    @Test
    fun panelKeepsTheAppsTopicForAUserWithNotificationPermission() {
        val context = AMApplication.getAppContext()
        AccountUtils.saveAccountEmail(context, "ana.lima@example.com")
        AccountUtils.saveCognitoUserName(context, "ana.lima@example.com", "3f2a-77c1")
        PushTopicManager.instance.fcmEnabled = true // as enableFcm() leaves it once a token is stored
        val station = SoltaVo().apply {
            model = SoltaVoModel.IOT_SMART_CLOUD_18
            host = "127.0.0.1"
            // The station dials the port that start returns.
            port = panel.start(0)
            connectionMode = ConnectionMode.DIRECT
            sslEnabled = true
            val dao = DatabaseHelper.getInstance().getSoltaVoDAO()
            dao.create(this)
            // Reading the station back after create gives it the users collection that the add
            // below uses.
            dao.refresh(this)
            programmingData = ByteArray(1) // read before, with the panel's CRC
            // As a programming read leaves the master user (the one the panel's connect reply names).
            users!!.add(SoltaVoUser().also { it.code = Entities.MASTER_USER; it.soltaVo = this; it.setAllPermissions(true) })
        }

        SoltaVoSession.getInstance().apply { addListener(listener) }.connect(station, "1234")

        assertTrue(connected.await(20, TimeUnit.SECONDS))
        val deadline = System.currentTimeMillis() + 10_000
        // Polls because the topic can arrive after the connected callback; if nothing comes in 10
        // s, the assertion below fails on null.
        while (panel.pushTopic == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The expected topic is the Cognito user name saved above followed by the saved email,
        // with its @ written as %.
        assertEquals("#topic#3f2a-77c1ana.lima%example.com", panel.pushTopic)
    }
}
