package br.virtus.jfl.amiot.ui.googlevoice

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.PanelOnCard
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.cloud.mvp.voice.fragments.AlarmSystemListFragment
import cloud.standin.CloudStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Settings → Google Assistant devices: add one from the partition of a station connected over the cloud (IoT broker
 * stand-in), rename it and remove it, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeDevicesTest {
    private var card: PanelOnCard? = null

    @After
    fun stopApp() {
        PanelOnCard.close(card)
        org.koin.core.context.stopKoin()
    }

    /** A user's tap: the view is on screen. */
    private fun View.tap() {
        assertTrue(isShown && width > 0)
        performClick()
    }

    /** The rows of the list the screen shows, as the texts of each row. */
    private fun rows(main: MainActivity, list: Int): List<List<String>> {
        val rv = screen(main).requireView().findViewById<RecyclerView>(list)
        return (0 until rv.childCount).map { AppStarter.texts(rv.getChildAt(it)) }
    }

    private fun tapRow(main: MainActivity, list: Int, text: String) {
        val rv = screen(main).requireView().findViewById<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { row -> AppStarter.texts(row).any { it.endsWith(": $text") } }.tap()
    }

    /** Types [name] on the device screen once it shows the device's station, and saves; back on the list once it shows [name]. */
    private fun save(main: MainActivity, name: String, station: String) {
        val form = waitFor { (screen(main) as? HomeDeviceFragment)?.view?.takeIf { AppStarter.texts(it).contains("MaterialTextView: $station") } }!!
        form.findViewById<EditText>(R.id.etDeviceName).setText(name)
        waitFor { form.findViewById<View>(R.id.btConfirm).takeIf { it.isEnabled } }!!.tap()
        waitFor { Unit.takeIf { screen(main) is HomeDeviceListFragment && rows(main, R.id.homeDeviceListView).any { it.any { t -> t.endsWith(": $name") } } } }!!
    }

    @Test
    fun addsRenamesAndRemovesADeviceOfAStationConnectedOverTheCloud() {
        val email = "assistant@example.com"
        // A first connection over the cloud, the password kept: the app learns the panel's version.
        val c = PanelOnCard.addedOverIot("1100012345", 4, "Loja", email).also { card = it }
        assertNotNull(c.connect(PanelOnCard.PASSWORD, keep = true))
        val main = c.main
        c.backHome()
        // What the cloud stand-in holds for this user: its home devices and its Smart Home sync requests (POST fulfillment).
        fun devices() = SignedInApp.cloudItems("home-device-table").filter { it["AlarmSystemOwnerEmail"].asJsonObject["S"].asString == email }
        fun syncs() = CloudStandIn.running().rest.syncRequests().count { it == email }
        SignedInApp.openTab(main, R.id.navigation_settings)
        main.findViewById<View>(R.id.settingsHomeDevices).tap()
        waitFor { screen(main) as? HomeDeviceListFragment }!!.requireView().findViewById<View>(R.id.btnAddHomeDevice).tap()
        waitFor { (screen(main) as? AlarmSystemListFragment)?.takeIf { rows(main, R.id.alarm_system_rv).isNotEmpty() } }!!
        assertEquals(listOf("Loja"), rows(main, R.id.alarm_system_rv).map { it.single().substringAfter(": ") })
        tapRow(main, R.id.alarm_system_rv, "Loja")
        waitFor { screen(main) as? AlarmSystemEntityListFragment }!!
        tapRow(main, R.id.alarm_system_rv, "Area A")
        save(main, "Luz da loja", "Loja")
        val added = devices().single()
        SignedInApp.png(main, "target/home-devices.png")
        assertEquals("Luz da loja", added["DeviceName"].asJsonObject["S"].asString)
        assertEquals("1100012345", added["AlarmSystemIdentifier"].asJsonObject["S"].asString)
        assertEquals("partition_1", added["DeviceEntityCode"].asJsonObject["S"].asString)
        assertEquals(1, syncs())

        // Rename: the device's row opens it, the user types the new name.
        tapRow(main, R.id.homeDeviceListView, "Luz da loja")
        assertEquals("Luz da loja", waitFor { (screen(main) as? HomeDeviceFragment)?.view?.findViewById<EditText>(R.id.etDeviceName)?.text?.toString()?.ifEmpty { null } })
        save(main, "Luz do balcão", "Loja")
        assertEquals("Luz do balcão", devices().single()["DeviceName"].asJsonObject["S"].asString)
        assertEquals(2, syncs())

        // Remove: the row's menu, Delete, and OK on the confirmation.
        screen(main).requireView().findViewById<RecyclerView>(R.id.homeDeviceListView).getChildAt(0).findViewById<View>(R.id.btHomeDeviceMenu).tap()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.home_device_menu_delete, 0)
        SignedInApp.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).tap()
        waitFor { Unit.takeIf { devices().isEmpty() && syncs() == 3 } }!!
        assertTrue(waitFor { Unit.takeIf { rows(main, R.id.homeDeviceListView).isEmpty() } } != null)
    }
}
