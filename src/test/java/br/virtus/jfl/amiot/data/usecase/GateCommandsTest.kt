package br.virtus.jfl.amiot.data.usecase

import app.soltavo.SoltaVoListener
import br.virtus.amiot.utils.GateCommandType
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.GateState
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import panel.PanelStandIn
import programming.SoltaVoSession
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The gate screen's commands to a gate controller (group 6) through SendGateCommandUseCase, shown by the panel's next status. */
@RunWith(RobolectricTestRunner::class)
class GateCommandsTest {
    private val connected = CountDownLatch(1)
    private val statuses = LinkedBlockingQueue<Unit>()
    private val panel = PanelStandIn(6, "1234", true)
    private val listener = object : SoltaVoListener {
        override fun onUpdatingProgramming() {}
        override fun onProgrammingUpdated() {}
        override fun onStatusUpdated() { statuses.add(Unit) }
        override fun onSoltaVoDisconnected(autoConnect: Boolean?) {}
        override fun onSoltaVoConnected() = connected.countDown()
    }

    @After
    fun stop() {
        SoltaVoSession.getInstance().disconnect2()
        panel.stop()
        stopKoin()
    }

    @Test
    fun openStopAndCloseTheGate() {
        val dao = DatabaseHelper.getInstance().getSoltaVoDAO()
        val created = SoltaVo().apply {
            model = SoltaVoModel.QC_1001
            host = "127.0.0.1"
            port = panel.start(0)
            connectionMode = ConnectionMode.DIRECT
            sslEnabled = true
            dao.create(this)
        }
        val station = dao.queryForId(created.code)!!
        SoltaVoSession.getInstance().apply { addListener(listener) }.connect(station, "1234")
        assertTrue(connected.await(20, TimeUnit.SECONDS))
        // The programming read names the controller's PGMs and users; the connect reply says who is in.
        assertNotNull(station.getPgmByCode(Entities.PGM_AUX))
        assertEquals(Entities.MASTER_USER, station.userProfile!!.user)
        assertEquals(GateState.CLOSED, station.gate!!.state)
        statuses.clear()
        val send = GlobalContext.get().get<SendGateCommandUseCase>()

        send.perform(GateCommandType.OPEN)
        assertNotNull(statuses.poll(20, TimeUnit.SECONDS))
        assertEquals(GateState.OPENING, station.gate!!.state)

        send.perform(GateCommandType.STOP)
        assertNotNull(statuses.poll(20, TimeUnit.SECONDS))
        assertEquals(GateState.STOPPED, station.gate!!.state)

        send.perform(GateCommandType.CLOSE)
        assertNotNull(statuses.poll(20, TimeUnit.SECONDS))
        assertEquals(GateState.CLOSING, station.gate!!.state)
        SoltaVoSession.getInstance().refresh()
        assertNotNull(statuses.poll(20, TimeUnit.SECONDS))
        assertEquals(GateState.CLOSED, station.gate!!.state)
        assertEquals(0, panel.gateState.toInt())
    }
}
