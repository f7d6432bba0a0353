package br.virtus.jfl.amiot.ui.tabfragment

import android.view.View
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.communication.connection.NewConnectionManager
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import panel.PanelStandIn

/**
 * The status controls, and the models of groups 2, 3, 5 and 7: a station connected from
 * its home card, driven through its status tabs; the stand-in panel's state is the evidence. Each tap
 * finds its view uncovered, so the wait a command shows must close with the panel's reply.
 */
@RunWith(RobolectricTestRunner::class)
class PanelControlTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    private fun PanelOnCard.shows(text: String) = SignedInApp.waitFor { texts().takeIf { text in it } } != null

    private fun <T> PanelOnCard.panelHas(state: () -> T, value: T) = SignedInApp.waitFor { state().takeIf { it == value } } != null

    private val partitions = R.id.list_item_recycler_view
    private val partitionName = R.id.partitionNameTextView

    @Test
    fun active20ShowsItsProgrammedNamesArmsStaysDisarmsSwitchesAPgmAndBypassesAZone() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_20_ULTRA, 1) {
            "Porta".toByteArray().copyInto(programming[0x1C]!!, 0) // PGM 1
            "Casa".toByteArray().copyInto(programming[0x1E]!!, 0) // partition A
            "Sala".toByteArray().copyInto(programming[0x50]!!, 0) // zone 1
            programming[0x40]!![0] = 1 // zone 1 may be bypassed
            programming[0x40]!![1] = 1 // zone 1 in partition A
        }.also { card = it }

        c.tap(partitions, partitionName, "Casa", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
        c.tap(partitions, partitionName, "Casa", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))
        c.tap(partitions, partitionName, "Casa", R.id.armStayButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 3))
        assertTrue(c.shows("MaterialTextView: ${c.main.getString(R.string.armed_stay_buzzer)}"))
        c.tap(partitions, partitionName, "Casa", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))

        c.openTab("PGMs")
        c.tap(R.id.rv_pgms, R.id.pgm_name, "Porta", R.id.pgm_toggle)
        assertTrue(c.panelHas({ c.panel.pgms }, 1))
        c.tap(R.id.rv_pgms, R.id.pgm_name, "Porta", R.id.pgm_toggle)
        assertTrue(c.panelHas({ c.panel.pgms }, 0))
        assertEquals(c.main.getString(R.string.cameras), c.row(R.id.rv_pgms, R.id.pgm_name, "Porta")!!.findViewById<View>(R.id.iv_gate_camera).contentDescription?.toString()) // the camera icon's word

        c.openTab("Partitions")
        c.tap(partitions, partitionName, "Casa", R.id.zonesButton)
        assertTrue(c.shows("MaterialTextView: Sala"))
        c.tap(R.id.rv_zones, R.id.type, "Sala", R.id.toggle)
        assertTrue(c.panelHas({ c.panel.zones[0].toInt() }, 2))
        assertTrue(c.shows("ZoneTextView: Inhibited"))
        c.tap(R.id.rv_zones, R.id.type, "Sala", R.id.toggle) // the reply closed the wait: the row takes the next tap
        assertTrue(c.panelHas({ c.panel.zones[0].toInt() }, 0))
        assertEquals(c.main.getString(R.string.cameras), c.row(R.id.rv_zones, R.id.type, "Sala")!!.findViewById<View>(R.id.iv_camera_zones).contentDescription?.toString())
    }

    @Test
    fun active20ArmsAwayAPartitionThatIsNotReady() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_20_ULTRA, 1) {
            "Casa".toByteArray().copyInto(programming[0x1E]!!, 0) // partition A
            programming[0x40]!![1] = 1 // zone 1 in partition A
            zones[0] = 1 // open: the partition is not ready, and away is offered
        }.also { card = it }

        assertTrue(SignedInApp.waitFor { c.row(partitions, partitionName, "Casa")?.findViewById<View>(R.id.armAwayButton)?.takeIf { it.isShown } } != null)
        c.tap(partitions, partitionName, "Casa", R.id.armAwayButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
    }

    @Test
    fun active32DuoArmsItsPartitionC() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_32_DUO, 1) {
            "Loja".toByteArray().copyInto(programming[0x1E]!!, 0x12) // partition C
            programming[0x40]!![1] = 4 // zone 1 in partition C
        }.also { card = it }

        c.tap(partitions, partitionName, "Loja", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[2].toInt() }, 2))
        assertTrue(c.shows("MaterialTextView: ${c.main.getString(R.string.armed_buzzer)}"))
    }

    @Test
    fun smartCloud32RefusesArmWithAnOpenZoneShowsIntrusionsPanicsAndUpdates() {
        val c = PanelOnCard.connected(SoltaVoModel.IOT_SMART_CLOUD_32, 4) {
            "Sala".toByteArray().copyInto(programming[0x100]!!, 64) // zone 1
            zones[0] = 1
            otaStatus = 4 // a minor update is offered
        }.also { card = it }

        c.tap(partitions, partitionName, "Area A", R.id.armButton)
        SignedInApp.waitFor { (!NewConnectionManager.getInstance().busy).takeIf { it } }
        assertEquals(1, c.panel.partitions[0].toInt()) // refused: the panel stays disarmed
        assertTrue(c.shows("MaterialTextView: ${c.main.getString(R.string.partition_status_opens_zones, c.main.getString(R.string.disarmed_buzzer))}"))

        val panics = listOf(
            listOf(R.id.actionText, R.id.actionLayout, 1), listOf(R.id.subtitleText, R.id.footerLayout, 2),
            listOf(R.id.detailText, R.id.sideLayout, 3), listOf(R.id.titleText, R.id.bodyLayout, 4))
        for ((label, text) in listOf("Silent panic", "Audible panic", "Medical emergency", "Fire").withIndex()) {
            val (view, layout, code) = panics[label]
            c.tap(partitions, view, text, layout)
            c.denyLocation() // the panic goes out without the phone's location
            assertTrue(text, c.panelHas({ c.panel.panic.toInt() }, code))
            c.tap(partitions, R.id.actionButton, "Stop panic", R.id.actionButton)
            assertTrue(c.panelHas({ c.panel.panic.toInt() }, 0))
        }

        c.tap(partitions, R.id.otaMessage, "An update (4.6) is available", R.id.btUpdate)
        // The question reads whole as the dialog's message (a title shows one line)
        assertEquals(c.main.getString(R.string.ota_warning_dialog), (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString())
        c.confirm()
        assertTrue(c.panelHas({ c.panel.otaStatus.toInt() }, 0))
        assertTrue(SignedInApp.waitFor { (c.row(partitions, R.id.otaMessage, "An update (4.6) is available") == null).takeIf { it } } == true)

        c.openTab("Intrusions")
        assertTrue(c.shows("MaterialTextView: sala triggered"))
    }

    @Test
    fun gateControllerOpensStopsAndCloses() {
        val c = PanelOnCard.connected(SoltaVoModel.QC_1001, 6).also { card = it }
        val gates = R.id.list_item_recycler_view

        c.tap(gates, R.id.btOpenGate, "Open gate", R.id.btOpenGate)
        assertTrue(c.panelHas({ c.panel.gateState.toInt() }, 2))
        assertTrue(c.shows("MaterialTextView: Opening, 0%..."))
        c.tap(gates, R.id.btStopGate, "Stop gate", R.id.btStopGate)
        assertTrue(c.panelHas({ c.panel.gateState.toInt() }, 4))
        c.tap(gates, R.id.btCloseGate, "Close gate", R.id.btCloseGate)
        assertTrue(c.panelHas({ c.panel.gateState.toInt() }, 3))
        assertTrue(c.shows("AppCompatButton: Stop gate"))
    }

    @Test
    fun active20BusArmsAndDisarmsItsNamedPartition() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_20_BUS, 2) {
            "Casa".toByteArray().copyInto(programming[0x70]!!, 0) // partition A
            "Sala".toByteArray().copyInto(programming[0x1000]!!, 0) // zone 1
            programming[0x1000]!![13] = 1 // zone 1 in partition A
        }.also { card = it }

        c.tap(partitions, partitionName, "Casa", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
        c.tap(partitions, partitionName, "Casa", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))
        c.tap(partitions, partitionName, "Casa", R.id.zonesButton)
        assertTrue(c.shows("MaterialTextView: Sala"))
    }

    /**
     * An Active model the add screen takes by serial (its first two digits name the model), added in IoT mode,
     * connects from its card, shows its partition's programmed name, arms and disarms it; the panel's state is the
     * evidence. [lines]: the lines its reader asks for (address and size; none: the stand-in's default memory);
     * [line] and [at]: where partition 1's (A's) name lies; [state]: more of the panel, set before connecting.
     */
    private fun addedBySerialArmsAndDisarms(serial: String, group: Int, lines: Map<Int, Int> = emptyMap(), line: Int = 0x70, at: Int = 0,
                                            state: PanelStandIn.() -> Unit = {}) {
        val c = PanelOnCard.addedOverIot(serial, group).also { card = it }
        c.panel.gate = false
        lines.takeIf { it.isNotEmpty() }?.let { c.panel.programming.clear(); it.forEach { (a, n) -> c.panel.programming[a] = ByteArray(n) } }
        "Sala".toByteArray().copyInto(c.panel.programming[line]!!, at)
        c.panel.state()

        assertTrue(c.connect(PanelOnCard.PASSWORD) != null)
        c.tap(partitions, partitionName, "Sala", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
        c.tap(partitions, partitionName, "Sala", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))
    }

    /** Its zones are linked to partitions A/B as the Active 20 Bus's, whose reader it takes. */
    @Test
    fun active8UltraAddedBySerialArmsDisarmsAndBypassesAZone() {
        addedBySerialArmsAndDisarms("0100012345", 2) {
            "Porta".toByteArray().copyInto(programming[0x1000]!!, 0) // zone 1
            programming[0x1000]!![12] = 1 // zone 1 may be bypassed
            programming[0x1000]!![13] = 1 // zone 1 in partition A
        }
        val c = card!!
        c.tap(partitions, partitionName, "Sala", R.id.zonesButton)
        c.tap(R.id.rv_zones, R.id.type, "Porta", R.id.toggle)
        assertTrue(c.panelHas({ c.panel.zones[0].toInt() }, 2))
        assertTrue(c.shows("ZoneTextView: Inhibited"))
    }

    @Test
    fun active100BusAddedBySerialArmsAndDisarms() = addedBySerialArmsAndDisarms("0600012345", 2,
        mapOf(0x60 to 160, 0x1C0 to 64, 0x15A0 to 144) + (0x1000..0x14B0 step 0xF0).associateWith { 240 }, 0x60, 16)

    @Test
    fun active202022AddedBySerialArmsAndDisarms() = addedBySerialArmsAndDisarms("1000012345", 2, mapOf(0x1320 to 224, 0x1400 to 240, 0x14F0 to 240), 0x1320)

    @Test
    fun active8WAddedBySerialArmsAndDisarms() = addedBySerialArmsAndDisarms("1600012345", 7, mapOf(0x1320 to 496, 0x1510 to 208), 0x1320)

    @Test
    fun activeFull32ArmsAndDisarmsItsNamedPartition() {
        val c = PanelOnCard.connected(SoltaVoModel.ACTIVE_FULL_32, 5) {
            "Loja".toByteArray().copyInto(programming[0x70]!!, 0) // partition A
            programming[0x1000]!![13] = 1 // zone 1 in partition A
        }.also { card = it }

        c.tap(partitions, partitionName, "Loja", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
        c.tap(partitions, partitionName, "Loja", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))
    }

    @Test
    fun qc5001ShowsItsPgmNameAndOpensItsGate() {
        val c = PanelOnCard.connected(SoltaVoModel.QC_5001, 7) {
            "Luz".toByteArray().copyInto(programming[0x200]!!, 176) // PGM 1
        }.also { card = it }

        c.tap(R.id.list_item_recycler_view, R.id.btOpenGate, "Open gate", R.id.btOpenGate)
        assertTrue(c.panelHas({ c.panel.gateState.toInt() }, 2))
        c.openTab("PGMs")
        assertTrue(SignedInApp.waitFor { c.row(R.id.rv_pgms, R.id.pgm_name, "Luz") } != null)
    }

    @Test
    fun ecr18PlusShowsItsNamedAlarmAndArmsAndDisarmsIt() {
        val c = PanelOnCard.connected(SoltaVoModel.ECR_18_CLOUD, 3).also { card = it }

        // "Alarm": the name its programming reader (ecr18.PartitionZoneProgramming) gives partition 1
        assertTrue(SignedInApp.waitFor { c.row(partitions, partitionName, "Alarm")?.findViewById<View>(R.id.armButton)?.takeIf { it.isShown } } != null)
        c.tap(partitions, partitionName, "Alarm", R.id.armButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 2))
        assertTrue(SignedInApp.waitFor { c.row(partitions, partitionName, "Alarm")?.findViewById<View>(R.id.disarmButton)?.takeIf { it.isShown } } != null)
        c.tap(partitions, partitionName, "Alarm", R.id.disarmButton)
        assertTrue(c.panelHas({ c.panel.partitions[0].toInt() }, 1))
    }
}
