package br.virtus.jfl.amiot.ui.googlevoice

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.cloud.mvp.voice.fragments.AlarmSystemListFragment
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import cloud.standin.CloudStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Date

/** Settings → Google Assistant devices: add one from a station's partition, rename it and remove it, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeDevicesTest {
    @After
    fun stopApp() {
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    private fun station(name: String, serial: String) = SoltaVo().apply {
        model = SoltaVoModel.IOT_SMART_CLOUD_20; placeName = name; setSerialNumber(serial)
        connectionMode = ConnectionMode.IOT; password = "1234"
    }

    /** The rows of the list the screen shows, as the texts of each row. */
    private fun rows(main: MainActivity, list: Int): List<List<String>> {
        val rv = screen(main).requireView().findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { AppStarter.texts(rv.getChildAt(it)) }
    }

    private fun tapRow(main: MainActivity, list: Int, text: String) {
        val rv = screen(main).requireView().findViewById<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { row -> AppStarter.texts(row).any { it.endsWith(": $text") } }.performClick()
    }

    /** Types [name] on the device screen once it shows the device's station, and saves; back on the list once it shows [name]. */
    private fun save(main: MainActivity, name: String, station: String) {
        val form = waitFor { (screen(main) as? HomeDeviceFragment)?.view?.takeIf { AppStarter.texts(it).contains("MaterialTextView: $station") } }!!
        form.findViewById<EditText>(R.id.etDeviceName).setText(name)
        waitFor { form.findViewById<View>(R.id.btConfirm).takeIf { it.isEnabled } }!!.performClick()
        waitFor { Unit.takeIf { screen(main) is HomeDeviceListFragment && rows(main, R.id.homeDeviceListView).any { it.any { t -> t.endsWith(": $name") } } } }!!
    }

    @Test
    fun addsRenamesAndRemovesADevice() {
        val email = "assistant@example.com"
        val main = SignedInApp.startWith(email, station("Casa", "000111222333"), station("Loja", "000111222444"))
        // The stations were connected before on this phone (no IoT broker runs here): the app kept their version,
        // the time of that connection and the partition it read.
        val stations = DatabaseHelper.getInstance().soltaVoDAO
        for (kept in waitFor { stations.getAllAlarmStationsByEmail(email).takeIf { it.size == 2 } }!!) {
            kept.version = "5.0"
            kept.lastConnectionDate = Date()
            stations.update(kept)
            DatabaseHelper.getInstance().partitionDAO.create(Partition().apply { code = Entities.PARTITION_1; name = "Sala"; soltaVo = kept; isActive = true })
        }
        // What the cloud stand-in holds for this user: its home devices and its Smart Home sync requests (POST fulfillment).
        fun devices() = SignedInApp.cloudItems("home-device-table").filter { it["AlarmSystemOwnerEmail"].asJsonObject["S"].asString == email }
        fun syncs() = CloudStandIn.running().rest.syncRequests().count { it == email }
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.settingsHomeDevices).performClick()
        waitFor { screen(main) as? HomeDeviceListFragment }!!.requireView().findViewById<View>(R.id.btnAddHomeDevice).performClick()
        waitFor { (screen(main) as? AlarmSystemListFragment)?.takeIf { rows(main, R.id.alarm_system_rv).size == 2 } }!!
        assertEquals(listOf("Casa", "Loja"), rows(main, R.id.alarm_system_rv).map { it.single().substringAfter(": ") })
        tapRow(main, R.id.alarm_system_rv, "Loja")
        waitFor { screen(main) as? AlarmSystemEntityListFragment }!!
        tapRow(main, R.id.alarm_system_rv, "Sala")
        save(main, "Luz da loja", "Loja")
        val added = devices().single()
        SignedInApp.png(main, "target/home-devices.png")
        assertEquals("Luz da loja", added["DeviceName"].asJsonObject["S"].asString)
        assertEquals("000111222444", added["AlarmSystemIdentifier"].asJsonObject["S"].asString)
        assertEquals("partition_1", added["DeviceEntityCode"].asJsonObject["S"].asString)
        assertEquals(1, syncs())

        // Rename: the device's row opens it, the user types the new name.
        tapRow(main, R.id.homeDeviceListView, "Luz da loja")
        assertEquals("Luz da loja", waitFor { (screen(main) as? HomeDeviceFragment)?.view?.findViewById<EditText>(R.id.etDeviceName)?.text?.toString()?.ifEmpty { null } })
        save(main, "Luz do balcão", "Loja")
        assertEquals("Luz do balcão", devices().single()["DeviceName"].asJsonObject["S"].asString)
        assertEquals(2, syncs())

        // Remove: the row's menu, Delete, and OK on the confirmation.
        screen(main).requireView().findViewById<RecyclerView>(R.id.homeDeviceListView).getChildAt(0).findViewById<View>(R.id.btHomeDeviceMenu).performClick()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.home_device_menu_delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { Unit.takeIf { devices().isEmpty() && syncs() == 3 } }!!
        assertTrue(waitFor { Unit.takeIf { rows(main, R.id.homeDeviceListView).isEmpty() } } != null)
    }
}
