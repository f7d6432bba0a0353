/*
 * Runs the tab screens' use cases, resolved from the global Koin graph, against a PanelStandIn
 * reached over a local socket. Each test first calls connect, which stores a station, connects
 * SoltaVoSession and waits for the connected callback. It then sends one command and blocks on
 * awaitStatus until the session reports a status update. Finally it checks both the panel's own
 * fields and the station's parsed state. The listener's latch and status queue are the only link
 * between the session's callbacks and the test thread. Teardown closes PanelOnCard, stops the
 * panel and stops Koin.
 */
package br.virtus.jfl.amiot.data.usecase

import br.virtus.jfl.amiot.PanelOnCard
import app.soltavo.SoltaVoListener
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.amiot.utils.GateCommandType
import br.virtus.jfl.amiot.domain.GateState
import br.virtus.amiot.utils.AlarmSystemCommand
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.data.service.MyLocation
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.jfl.amiot.domain.isLoudPanic
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.OtaStatus
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.PartitionStatus
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.TaskCommandType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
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

/** The tab screens' commands, from the use cases the app's Koin graph gives, to the stand-in panel and back in its status. */
@RunWith(RobolectricTestRunner::class)
class PanelCommandsTest {
    /**
     * Counted down once by onSoltaVoConnected, and connect waits on it for up to 20 seconds.
     */
    private val connected = CountDownLatch(1)
    /**
     * Gets one element per onStatusUpdated call, and awaitStatus takes one element, so every
     * command in a test waits for its own update.
     */
    private val statuses = LinkedBlockingQueue<Unit>()
    private val listener = object : SoltaVoListener {
        override fun onUpdatingProgramming() {}
        override fun onProgrammingUpdated() {}
        override fun onStatusUpdated() { statuses.add(Unit) }
        override fun onSoltaVoDisconnected(autoConnect: Boolean?) {}
        override fun onSoltaVoConnected() = connected.countDown()
    }
    private lateinit var panel: PanelStandIn

    private fun connect(model: SoltaVoModel, group: Int, programmed: Boolean = true): SoltaVo {
        panel = PanelStandIn(group, "1234", true)
        val dao = DatabaseHelper.getInstance().getSoltaVoDAO()
        val created = SoltaVo().apply {
            this.model = model
            host = "127.0.0.1"
            port = panel.start(0)
            connectionMode = ConnectionMode.DIRECT
            sslEnabled = true // plain socket with SocketConnection's byte scrambling
            dao.create(this)
        }
        // The station used from here on is the copy read back from the DAO, not the object built
        // above.
        val station = dao.queryForId(created.code)!!
        // An empty programmingData array, plus the partitions and PGMs added below, stands for a
        // panel already read, as the comment says. With programmed = false none of this is set.
        if (programmed) station.apply {
            // A panel read before: its partitions and PGMs are stored and its programming CRC is unchanged.
            programmingData = ByteArray(0)
            // Only group 1 gets stored partitions here: A, B and the electrifier.
            if (group == 1) for (code in listOf(Entities.PARTITION_A, Entities.PARTITION_B, Entities.PARTITION_ELECTRIFIER)) {
                partitions!!.add(Partition().also { it.code = code; it.soltaVo = this })
            }
            // PGM_1 to PGM_4 are looked up by enum name.
            for (n in 1..4) pgms!!.add(Pgm().also { it.code = Entities.valueOf("PGM_$n"); it.soltaVo = this })
        }
        SoltaVoSession.getInstance().apply { addListener(listener) }.connect(station, "1234")
        assertTrue(connected.await(20, TimeUnit.SECONDS))
        // Drops any status updates that arrived during the connection, so the first awaitStatus in
        // a test waits for the command's own update.
        statuses.clear()
        return station
    }

    /**
     * Resolves T from the global Koin context, and the reified type parameter picks the
     * definition.
     */
    private inline fun <reified T : Any> useCase(): T = GlobalContext.get().get()

    /**
     * Fails the test if no status update comes within 20 seconds.
     */
    private fun awaitStatus() = assertNotNull(statuses.poll(20, TimeUnit.SECONDS))

    @After
    fun stop() {
        PanelOnCard.close(null)
        panel.stop()
        // Clears the global Koin context so that the next test's application can start Koin again.
        stopKoin()
    }

    @Test
    fun armThenDisarmPartition() {
        val station = connect(SoltaVoModel.ACTIVE_20_ULTRA, 1)
        val partition = station.getPartitionByCode(Entities.PARTITION_A)!!
        val send = useCase<SendSoltaVoCommandUseCase>()

        send.perform(partition, SoltaVoCommandType.ARM)
        awaitStatus()
        // ARMED_BUZZER_STOPPED is the parsed state after a plain ARM in this model, and the DISARM
        // below gives DISARMED_BUZZER_STOPPED.
        assertEquals(PartitionStatus.ARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_A)!!.status)

        send.perform(station.getPartitionByCode(Entities.PARTITION_A)!!, SoltaVoCommandType.DISARM)
        awaitStatus()
        assertEquals(PartitionStatus.DISARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_A)!!.status)
    }

    @Test
    fun armStayPartition() {
        val station = connect(SoltaVoModel.ACTIVE_20_ULTRA, 1)

        useCase<SendSoltaVoCommandUseCase>().perform(station.getPartitionByCode(Entities.PARTITION_B)!!, SoltaVoCommandType.ARM_STAY)

        awaitStatus()
        assertEquals(PartitionStatus.ARMED_STAY_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_B)!!.status)
        // Arming B for stay leaves A disarmed, so the command affects only the partition it was
        // given.
        assertEquals(PartitionStatus.DISARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_A)!!.status)
    }

    @Test
    fun armAwayPartition() {
        val station = connect(SoltaVoModel.ACTIVE_20_ULTRA, 1)

        useCase<SendSoltaVoCommandUseCase>().perform(station.getPartitionByCode(Entities.PARTITION_B)!!, SoltaVoCommandType.ARM_AWAY)

        awaitStatus()
        assertEquals(PartitionStatus.ARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_B)!!.status)
    }

    @Test
    fun armingWithAnOpenZoneIsRefused() {
        val station = connect(SoltaVoModel.ACTIVE_20_ULTRA, 1)
        panel.zones[4] = 1

        useCase<SendSoltaVoCommandUseCase>().perform(station.getPartitionByCode(Entities.PARTITION_A)!!, SoltaVoCommandType.ARM)

        awaitStatus()
        // The panel's first partition byte still reads 1 after the ARM, and the app still shows A
        // disarmed.
        assertEquals(1, panel.partitions[0].toInt())
        assertEquals(PartitionStatus.DISARMED_BUZZER_STOPPED, station.getPartitionByCode(Entities.PARTITION_A)!!.status)
    }

    @Test
    fun pgmOnThenOff() {
        val station = connect(SoltaVoModel.IOT_SMART_CLOUD_32, 4)

        useCase<ActivatePgmUseCase>().perform(station.getPgmByCode(Entities.PGM_3)!!)
        awaitStatus()
        assertTrue(station.getPgmByCode(Entities.PGM_3)!!.isActive)

        useCase<DeactivatePgmUseCase>().perform(station.getPgmByCode(Entities.PGM_3)!!)
        awaitStatus()
        assertFalse(station.getPgmByCode(Entities.PGM_3)!!.isActive)
        assertEquals(0, panel.pgms)
    }

    @Test
    fun bypassZone() {
        val station = connect(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        // The zone is made locally with allowInhibit set and linked to PARTITION_1, as the zones
        // tab would link them, before the inhibit use case runs.
        val zone = Zone().also { it.code = Entities.ZONE_6; it.soltaVo = station; it.allowInhibit = true }
        station.zones!!.add(zone)
        val partition = station.getPartitionByCode(Entities.PARTITION_1)!!.also { it.zones.add(zone) } // as the zones tab links them

        useCase<InhibitZoneUseCase>().perform(partition, zone)

        awaitStatus()
        assertEquals(2, panel.zones[5].toInt())
        assertEquals(ZoneStatus.INHIBITED, station.getZoneByCode(Entities.ZONE_6)!!.status)
    }

    @Test
    fun loudPanicThenStop() {
        val station = connect(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        val send = useCase<SendPanicCommandUseCase>()
        // The session's location is set before the panic command, as the alarm tab sets it.
        SoltaVoSession.getInstance().location = MyLocation(-27.59, -48.55) // as the alarm tab sets it

        send.perform(AlarmSystemCommand.Panic.LOUD_PANIC)
        awaitStatus()
        assertTrue(station.panic!!.status.byte.isLoudPanic())

        send.perform(AlarmSystemCommand.Panic.STOP)
        awaitStatus()
        assertEquals(0, panel.panic.toInt())
        assertFalse(station.panic!!.status.byte.isLoudPanic())
    }

    @Test
    fun firmwareUpdate() {
        val station = connect(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        panel.otaStatus = 4

        useCase<SendOtaCommandUseCase>().perform()

        awaitStatus()
        assertEquals(0, panel.otaStatus.toInt())
        assertEquals(OtaStatus.UP_TO_DATE, station.ota!!.status)
    }

    @Test
    fun scheduledTaskAndHolidaySentToThePanel() {
        connect(SoltaVoModel.IOT_SMART_CLOUD_32, 4)
        val task = ScheduledTask(name = Entities.TASK_2, monday = true, holiday = true, type = TaskCommandType.ARM, time = "07:30")

        useCase<EditScheduledTaskUseCase>().perform(task)
        awaitStatus()
        assertArrayEquals(byteArrayOf(0x01, 0x07, 0x30, 0x82.toByte()), panel.tasks[2])

        useCase<EditHolidayUseCase>().perform(Holiday(name = Entities.HOLIDAY_3, date = "25/12"))
        awaitStatus()
        // HOLIDAY_3 is stored in slot 3 as its "25/12" text.
        assertEquals("25/12", panel.holidays[3])
    }

    @Test
    fun openStopAndCloseTheGate() {
        // With programmed = false the station starts with no stored PGMs or users, so PGM_AUX and
        // MASTER_USER below come only from what the session reads at connect.
        val station = connect(SoltaVoModel.QC_1001, 6, programmed = false)
        // The programming read names the controller's PGMs and users; the connect reply says who is in.
        assertNotNull(station.getPgmByCode(Entities.PGM_AUX))
        assertEquals(Entities.MASTER_USER, station.userProfile!!.user)
        assertEquals(GateState.CLOSED, station.gate!!.state)
        val send = useCase<SendGateCommandUseCase>()

        send.perform(GateCommandType.OPEN)
        awaitStatus()
        assertEquals(GateState.OPENING, station.gate!!.state)

        send.perform(GateCommandType.STOP)
        awaitStatus()
        assertEquals(GateState.STOPPED, station.gate!!.state)

        send.perform(GateCommandType.CLOSE)
        awaitStatus()
        assertEquals(GateState.CLOSING, station.gate!!.state)
        // CLOSING is reported right after the command, and a refresh brings the next status, which
        // shows the gate CLOSED.
        SoltaVoSession.getInstance().refresh()
        awaitStatus()
        assertEquals(GateState.CLOSED, station.gate!!.state)
        assertEquals(0, panel.gateState.toInt())
    }
}
