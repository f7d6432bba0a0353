package br.virtus.jfl.amiot.ui.tabfragmentinner.device

import android.widget.TextView
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Fire devices: a Vulcano 100E (group 8) connected from its home card; its fire-alarm tab, partition A's
 * zones and a zone's fire devices (the registered ones), with the names and states the stand-in panel holds.
 */
@RunWith(RobolectricTestRunner::class)
class FireDevicesTest {
    private var card: PanelOnCard? = null

    @After
    fun stop() {
        PanelOnCard.close(card)
        stopKoin()
    }

    @Test
    fun vulcanoShowsAZonesFireDeviceWithItsState() {
        val c = PanelOnCard.connected(SoltaVoModel.VULCAN_100E, 8) {
            "Sala".toByteArray().copyInto(programming[0x300]!!, 0) // zone 1
            "Detector".toByteArray().copyInto(programming[0xA00]!!, 0) // device 1
            programming[0xA00]!![0x14] = 1 // device 1 in zone 1
            devices[0] = 2 // in alarm
            "Sirene".toByteArray().copyInto(programming[0xA00]!!, 0x20) // device 2, in zone 1 too,
            programming[0xA00]!![0x34] = 1
            devices[1] = 15 // but not registered: it shares device 1's status byte and is left out
        }.also { card = it }

        assertEquals("Fire alarm", c.tabTitles().first())
        c.rows(R.id.list_item_recycler_view).first().findViewById<android.view.View>(R.id.zonesButton).performClick()
        c.settle()
        c.tap(R.id.rv_zones, R.id.type, "Sala", R.id.devices_button)

        assertTrue(SignedInApp.waitFor { SignedInApp.screen(c.main) as? FireDeviceFragment } != null)
        val row = c.rows(R.id.rvDevices).single()
        assertEquals("Detector", row.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("Triggered", row.findViewById<TextView>(R.id.status).text.toString())
    }
}
