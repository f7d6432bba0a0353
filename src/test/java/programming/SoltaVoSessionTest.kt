/*
 * Runs SoltaVoSession against a PanelStandIn on loopback for whole connections. The cases are a
 * connect with status, first-time programming reads for three models, a refused password, and user
 * commands with their confirmations. The station helper clears the singleton session's listeners
 * and starts a new panel on a port of its own. It stores the station and, unless told otherwise,
 * fills it as a finished programming read would. The shared listener's latches mark connect and
 * disconnect. stop() ends the panel first, then the session and Koin, because all three outlive a
 * test.
 */
package programming

import br.virtus.jfl.amiot.PanelOnCard
import org.koin.core.context.stopKoin
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import app.soltavo.SoltaVoListener
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.PartitionStatus
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.amiot.utils.ProgrammingCommand
import io.reactivex.subjects.PublishSubject
import br.virtus.jfl.amiot.domain.ZoneStatus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import panel.PanelStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SoltaVoSessionTest {
    /**
     * Each test instance gets fresh latches; the listener counts each one down once.
     */
    private val connected = CountDownLatch(1)
    private val disconnected = CountDownLatch(1)
    private val listener = object : SoltaVoListener {
        override fun onUpdatingProgramming() {}
        override fun onProgrammingUpdated() {}
        override fun onStatusUpdated() {}
        override fun onSoltaVoDisconnected(autoConnect: Boolean?) = disconnected.countDown()
        override fun onSoltaVoConnected() = connected.countDown()
    }
    /**
     * Set by station(), which each test here calls before anything else.
     */
    private lateinit var panel: PanelStandIn

    /**
     * With programmed = false the station is left as resetSoltaVo leaves it, so connect must read
     * the programming first. Group 1 gives 22 zones and partitions A and B. Any other group gives
     * 32 zones and partitions 1 and 2. Both add the electrifier partition and PGMs 1 to 4.
     */
    private fun station(model: SoltaVoModel, group: Int, programmed: Boolean = true): SoltaVo {
        // The session is a JVM-wide singleton: an earlier test's screens must not hear (and stop) this one's events.
        SoltaVoSession.getInstance().listeners.clear()
        panel = PanelStandIn(group, "1234", true)
        val port = panel.start(0)
        return SoltaVo().apply {
            this.model = model
            host = "127.0.0.1"
            this.port = port
            serialNumber = "0012345678"
            connectionMode = ConnectionMode.DIRECT
            sslEnabled = true // the socket then runs plain with SocketConnection's byte scrambling
            val dao = DatabaseHelper.getInstance().getSoltaVoDAO()
            dao.create(this)
            dao.refresh(this) // stored and read back, as the app holds its stations: with their zone/PGM collections
            resetSoltaVo()
            if (!programmed) return this
            // As a programming read leaves it (the stand-in serves no programming lines): the model's
            // zones, partitions and PGMs, and programming data with the panel's CRC (0).
            val zoneCount = if (group == 1) 22 else 32
            val partitionCodes = if (group == 1) listOf(Entities.PARTITION_A, Entities.PARTITION_B)
                else listOf(Entities.PARTITION_1, Entities.PARTITION_2)
            (1..zoneCount).forEach { n -> zones!!.add(Zone().also { it.code = Entities.valueOf("ZONE_$n"); it.soltaVo = this }) }
            (partitionCodes + Entities.PARTITION_ELECTRIFIER).forEach { e -> partitions!!.add(Partition().also { it.code = e; it.soltaVo = this }) }
            (1..4).forEach { n -> pgms!!.add(Pgm().also { it.code = Entities.valueOf("PGM_$n"); it.soltaVo = this }) }
            programmingData = ByteArray(1)
        }
    }

    @After
    fun stop() {
        panel.stop() // first: a read still waiting on the panel ends now, not in the next test
        PanelOnCard.close(null) // the session outlives the test
        stopKoin()
    }

    @Test
    fun connectWithPasswordShowsTheStatusThenDisconnects() {
        val station = station(SoltaVoModel.ACTIVE_20_ULTRA, 1)
        // Index 2 is zone 3: the assertions read zone 3 as opened and zone 1, left at its default,
        // as closed.
        panel.zones[2] = 1
        // Value 2 in slot 0 is read back as partition A armed with the buzzer stopped.
        panel.partitions[0] = 2
        // Bit 1 set, so PGM 2 is the one asserted active.
        panel.pgms = 0b10
        // Bit 15 is the problem bit that the test expects to show up as the AC problem.
        panel.problems = 1 shl 15
        val session = SoltaVoSession.getInstance().apply { addListener(listener) }

        session.connect(station, "1234")

        assertTrue(connected.await(20, TimeUnit.SECONDS))
        assertTrue(session.isConnected)
        assertEquals(ZoneStatus.OPENED, station.getZoneByCode(Entities.ZONE_3)!!.status)
        assertEquals(ZoneStatus.CLOSED, station.getZoneByCode(Entities.ZONE_1)!!.status)
        assertEquals(PartitionStatus.ARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_A)!!.status)
        assertTrue(station.getPgmByCode(Entities.PGM_2)!!.isActive)
        assertTrue(station.problems!!.any { it.code == Problems.AC })

        session.disconnect()
        assertTrue(disconnected.await(20, TimeUnit.SECONDS))
        assertFalse(session.isConnected)
    }

    @Test
    fun newStationReadsItsProgrammingThenShowsTheStatus() {
        val station = station(SoltaVoModel.ACTIVE_20_ULTRA, 1, programmed = false)
        panel.programming[0x1C]!![0] = 'A'.code.toByte() // a zone name, so the CRC is not that of an empty memory
        panel.zones[2] = 1
        val session = SoltaVoSession.getInstance().apply { addListener(listener) }

        session.connect(station, "1234")

        assertTrue(connected.await(20, TimeUnit.SECONDS))
        assertEquals(ZoneStatus.OPENED, station.getZoneByCode(Entities.ZONE_3)!!.status)
        // The stored profile's CRC matches the panel's only after the programming read has run,
        // which shows the read took place before the status.
        assertEquals(panel.crc(), station.userProfile!!.crc)
    }

    @Test
    fun newSmartCloud32ReadsItsProgrammingThenShowsTheStatus() {
        val station = station(SoltaVoModel.IOT_SMART_CLOUD_32, 4, programmed = false)
        "Porta".toByteArray().copyInto(panel.programming[0x100]!!, 64) // zone 1's name: 16-byte slot 20
        panel.zones[2] = 1
        val session = SoltaVoSession.getInstance().apply { addListener(listener) }

        session.connect(station, "1234")

        assertTrue(connected.await(20, TimeUnit.SECONDS))
        // After the read, the station holds exactly zones 1 to 32 in code order.
        assertEquals((1..32).map { "ZONE_$it" }, station.zones!!.map { it.code.name })
        assertEquals("Porta", station.getZoneByCode(Entities.ZONE_1)!!.name)
        // The read leaves this model with 11 users on the station.
        assertEquals(11, station.users!!.size)
        assertEquals(ZoneStatus.OPENED, station.getZoneByCode(Entities.ZONE_3)!!.status)
        assertEquals(panel.crc(), station.userProfile!!.crc)
    }

    @Test
    fun newSmartCloud18ReadsItsZonesAndUsersUnderTheirOwnCodes() {
        val station = station(SoltaVoModel.IOT_SMART_CLOUD_18, 4, programmed = false)
        panel.programming.remove(0x280) // this model's blocks: 128 bytes from 0 to 0x180, then 144 at 0x200
        panel.programming[0x200] = ByteArray(144)
        panel.programming[0]!![0] = 'A'.code.toByte()
        SoltaVoSession.getInstance().apply { addListener(listener) }.connect(station, "1234")

        assertTrue(connected.await(20, TimeUnit.SECONDS))
        assertEquals((1..20).map { "ZONE_$it" }, station.zones!!.map { it.code.name })
        // The first user read is stored under the master code, not under a numbered user code.
        assertEquals(Entities.MASTER_USER, station.users!!.first().code)
        assertEquals(panel.crc(), station.userProfile!!.crc)
    }

    @Test
    fun wrongPasswordIsRefused() {
        val station = station(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        val errors = mutableListOf<String>()
        val presenter = ConnectionPresenter.getInstance()
        presenter.view = RecordingView(errors)
        presenter.soltaVo = station // as connectToSoltaVo sets it before the session connects
        // Ties the session to this presenter, whose view records each connect error message.
        SoltaVoSession.initialize(presenter)
        SoltaVoSession.getInstance().addListener(listener)

        SoltaVoSession.getInstance().connect(station, "9999")

        assertTrue(disconnected.await(20, TimeUnit.SECONDS))
        // Runs the main looper's queued tasks so the error sent to the view is recorded before the
        // check.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Communication not possible: invalid password"), errors)
        assertFalse(SoltaVoSession.getInstance().isConnected)
    }

    @Test
    fun userChangeReachesThePanelAndIsConfirmed() {
        val station = station(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        val session = SoltaVoSession.getInstance().apply { addListener(listener) }
        session.connect(station, "1234")
        assertTrue(connected.await(20, TimeUnit.SECONDS))
        val results = java.util.concurrent.LinkedBlockingQueue<Boolean>()
        // Each programming result goes into a blocking queue so the test can wait for it; poll
        // returns null after 20 s, and the equals then fails.
        session.programmingDone = PublishSubject.create<Boolean>().also { it.subscribe { ok -> results.add(ok) } }
        val user = SoltaVoUser().apply { code = Entities.USER_5; name = "Ana"; pass = "4321" }

        session.sendUserCommand(user, ProgrammingCommand.USER_NAME_AND_PASSWORD)
        assertEquals(true, results.poll(20, TimeUnit.SECONDS))
        assertArrayEquals(arrayOf("Ana", "4321"), panel.users[5])

        session.sendUserCommand(user, ProgrammingCommand.DELETE_USER)
        assertEquals(true, results.poll(20, TimeUnit.SECONDS))
        assertFalse(panel.users.containsKey(5))
        // A second delete of user 5, which the panel no longer holds, must report false.
        session.sendUserCommand(user, ProgrammingCommand.DELETE_USER)
        assertEquals(false, results.poll(20, TimeUnit.SECONDS)) // no such user: the panel refuses
    }

    /**
     * Records only connect errors; every other view call does nothing.
     */
    private class RecordingView(val errors: MutableList<String>) : ConnectionView {
        override fun showSoltaVoConnectError(msg: String) { errors.add(msg) }
        override fun showWarningMessage(messge: String) {}
        override fun showWaitingMessage(msg: String, timeout: Long) {}
        override fun hideWaitDialog() {}
        override fun showTryConnectAgain(localizedMessage: String?) {}
        override fun showSoltaVoTimeOut(msg: String) {}
        override fun showConnectedToSoltaVo(msg: String) {}
        override fun showInvalidSession() {}
        override fun showConnectingToSoltaVoDialog(localizedMessage: String?) {}
        override fun showConnectPasswordDialog() {}
    }
}
