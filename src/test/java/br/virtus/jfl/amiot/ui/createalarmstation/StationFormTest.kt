/*
 * Drives the signed-in app through MainActivity under Robolectric to add, edit and discover alarm
 * stations. Each test then checks what the screens, the local database and the account's cloud
 * table end up holding. The helpers refuse to click disabled views and drain the main looper after
 * every action. They reach the create form through the model picker, and save by typing a name and
 * waiting until the home list shows exactly that name. Each test starts its own session for its
 * own e-mail, and the teardown resets SignedInApp's statics and stops Koin so the next test starts
 * again.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.ui.home.HomeFragment
import br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowPopupMenu
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.service.UDPService
import panel.DiscoveryResponder
import java.net.DatagramSocket

/** Stations from the home screen: add by address, edit, found on the LAN; against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class StationFormTest {
    @After
    fun stopApp() {
        // Runs after every test, each of which calls SignedInApp.start anew; Koin's global context
        // is stopped last.
        SignedInApp.forgetStatics()
        org.koin.core.context.stopKoin()
    }

    /**
     * The view is looked up under root, the window's decor view unless a dialog's view is passed,
     * as in the photo and search-dialog steps. A disabled view fails the test with its resource
     * entry name, so no step clicks a button a user could not press.
     */
    private fun tap(main: MainActivity, id: Int, root: View = main.window.decorView) {
        val view = root.findViewById<View>(id)
        assertTrue("${main.resources.getResourceEntryName(id)} enabled", view.isEnabled)
        view.performClick()
        idle()
    }

    private fun type(main: MainActivity, id: Int, text: String) {
        // Focus comes before the text, the order a user's typing follows. idle() then lets the
        // form react before the next assertion reads its error or enabled state.
        main.findViewById<EditText>(id).apply { requestFocus(); setText(text) }
        idle()
    }

    /** Home FAB, direct mode, the first model (Active 20): the create form. */
    private fun openCreateForm(main: MainActivity) {
        tap(main, R.id.fab_add_alarm_station)
        assertTrue(screen(main) is SelectSoltaVoModelFragment)
        // Position 1 picks the connection mode; Confirm must stay disabled until a model is also
        // picked on the second spinner.
        main.findViewById<Spinner>(R.id.spConnectionMode).setSelection(1)
        idle()
        assertFalse("no model chosen yet", main.findViewById<View>(R.id.btConfirm).isEnabled)
        // Position 1 of the model spinner must be Active 20, the name the create form's model_text
        // is asserted to show.
        main.findViewById<Spinner>(R.id.spSoltaVoModel).setSelection(1)
        idle()
        tap(main, R.id.btConfirm)
    }

    /** The account's stations in the cloud stand-in's table. */
    private fun cloudStations(email: String) =
        SignedInApp.cloudItems().filter { it["AlarmSystemOwnerEmail"]?.asJsonObject?.get("S")?.asString == email }

    /**
     * Reads tv_name from each child the RecyclerView has laid out, so it sees only bound rows.
     * With the single station each test saves, that is the whole list.
     */
    private fun homeNames(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_alarm_stations)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /** Names the station, taps Save and waits for the home list to show it. */
    private fun save(main: MainActivity, name: String) {
        type(main, R.id.station_name_input, name)
        tap(main, R.id.bt_save)
        // Saving returns to HomeFragment only after its own asynchronous work. The wait ends once
        // the list reads exactly [name], so an older name or an extra row keeps it waiting.
        waitFor { (screen(main) as? HomeFragment)?.takeIf { homeNames(main) == listOf(name) } }
        assertEquals(listOf(name), homeNames(main))
    }

    @Test
    fun addsAStationByAddress() {
        val main = SignedInApp.start("add@example.com")
        openCreateForm(main)
        assertTrue(screen(main) is CreateSoltaVoFragment)
        assertEquals("Active 20", main.findViewById<TextView>(R.id.model_text).text.toString())

        type(main, R.id.server_address_input, "127.0.0.1")
        // 70000 is above 65535, the largest port number, so the port field must carry
        // validator_port_invalid; typing 9100 then clears the error to null.
        type(main, R.id.ip_address_input, "70000")
        assertEquals(main.getString(R.string.validator_port_invalid), main.findViewById<EditText>(R.id.ip_address_input).error)
        type(main, R.id.ip_address_input, "9100")
        assertEquals(null, main.findViewById<EditText>(R.id.ip_address_input).error)
        // A single space counts as an empty name: the field shows error_empty_alarm_station_name
        // and Save stays disabled.
        type(main, R.id.station_name_input, " ")
        assertEquals(main.getString(R.string.error_empty_alarm_station_name), main.findViewById<EditText>(R.id.station_name_input).error)
        assertFalse(main.findViewById<View>(R.id.bt_save).isEnabled)

        save(main, "Casa Praia")
        val item = cloudStations("add@example.com").single()
        assertEquals("Casa Praia", item["AlarmSystemName"].asJsonObject["S"].asString)
        assertEquals("dir_127.0.0.1:9100", item["AlarmSystemIdentifier"].asJsonObject["S"].asString)
    }

    @Test
    fun editsAStation() {
        val main = SignedInApp.start("edit@example.com")
        openCreateForm(main)
        type(main, R.id.server_address_input, "127.0.0.1")
        type(main, R.id.ip_address_input, "9100")
        save(main, "Casa Praia")

        // The card's overflow opens a PopupMenu; ShadowPopupMenu hands back the last one shown,
        // and its Edit item is fired directly rather than clicked.
        main.findViewById<View>(R.id.bt_overflow).performClick()
        idle()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit, 0)
        idle()
        assertTrue(screen(main) is CreateSoltaVoFragment)
        assertEquals("Active 20", main.findViewById<TextView>(R.id.model_text).text.toString()) // the model's name, not its code
        assertEquals("9100", main.findViewById<EditText>(R.id.ip_address_input).text.toString())
        type(main, R.id.ip_address_input, "9200")
        save(main, "Casa Campo")
        val item = cloudStations("edit@example.com").single()
        assertEquals("Casa Campo", item["AlarmSystemName"].asJsonObject["S"].asString)
        assertEquals("dir_127.0.0.1:9200", item["AlarmSystemIdentifier"].asJsonObject["S"].asString)
        // The edit must reach the local database too: the account's only stored station now has
        // port 9200.
        assertEquals(9200, DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail("edit@example.com").single().port)

        openCreateForm(main) // a new station's form starts empty
        assertEquals(listOf("", "", ""), listOf(R.id.station_name_input, R.id.server_address_input, R.id.ip_address_input)
            .map { main.findViewById<EditText>(it).text.toString() })
    }

    /** The photo's picker: the camera option opens the camera, the gallery option the gallery. */
    @Test
    fun thePhotoOptionsOpenTheirOwnPicker() {
        val main = SignedInApp.start("photo@example.com")
        openCreateForm(main)
        // Each pass reopens the chooser by tapping the photo. It then taps one option inside the
        // chooser's view, the fragment tagged emailConfirmation. The activity started for result
        // must carry that option's intent action.
        for ((button, action) in listOf(R.id.bt_camera to MediaStore.ACTION_IMAGE_CAPTURE, R.id.bt_gallery to Intent.ACTION_PICK)) {
            tap(main, R.id.photo_image)
            tap(main, button, waitFor { main.supportFragmentManager.findFragmentByTag("emailConfirmation")?.view }!!)
            assertEquals(action, shadowOf(main).nextStartedActivityForResult.intent.action)
        }
    }

    /** On Wi-Fi, the search finds the stand-in panel (UDPService, DiscoveryResponder); choosing it fills the create form. */
    @Test
    fun findsAPanelOnTheLan() {
        // DiscoveryResponder takes port 30303 here and is given Active 20 Ultra and 9000. The
        // finally stops it even when an assertion fails, so the port is free again.
        val responder = DiscoveryResponder(30303, "Active 20 Ultra", 9000).apply { start() }
        try {
            val main = SignedInApp.start("lan@example.com")
            val app = main.application
            // The search runs on Wi-Fi, so the shadow ConnectivityManager is first given a
            // connected TYPE_WIFI network.
            shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
            // The DHCP address is loopback, so the subnet broadcast reaches this machine.
            shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x0100007F; netmask = -1 })
            tap(main, R.id.fab_add_alarm_station)
            main.findViewById<Spinner>(R.id.spConnectionMode).setSelection(1)
            idle()
            main.findViewById<Spinner>(R.id.spSoltaVoModel).setSelection(1)
            idle()
            // Tapping search starts UDPService. Robolectric only records a started service without
            // running it, so the intent is fetched from the application's shadow next.
            tap(main, R.id.bt_search_alarm_stations)

            // The started service's own send and listen steps, on a free port: the stand-in holds 30303 here.
            val intent = shadowOf(app).nextStartedService
            val service = Robolectric.buildService(UDPService::class.java, intent).create().get()
            // DatagramSocket(0) binds any free port. soTimeout makes each receive give up after
            // 1500 ms instead of blocking, and use closes the socket once listening returns.
            DatagramSocket(0).use { it.soTimeout = 1500; service.sendDiscoveryRequest(it); service.listenForActiveResponses(it, intent) }
            idle()
            val dialog = (screen(main) as SelectSoltaVoModelFragment).searchDialog!!.requireView()
            val found = dialog.findViewById<RecyclerView>(R.id.lv_search_results).getChildAt(0)
            assertEquals("Active 20", found.findViewById<TextView>(R.id.tv_am_search_result_model).text.toString())
            assertEquals("127.0.0.1", found.findViewById<TextView>(R.id.tv_am_search_result_ip_ddns).text.toString())
            assertEquals("9000", found.findViewById<TextView>(R.id.tv_am_search_result_port).text.toString())
            // Choosing the row, then OK inside the dialog's view, carries the model, address and
            // port into the create form.
            found.performClick()
            tap(main, R.id.button_ok, dialog)

            assertTrue(screen(main) is CreateSoltaVoFragment)
            assertEquals("Active 20", main.findViewById<TextView>(R.id.model_text).text.toString())
            assertEquals("127.0.0.1", main.findViewById<EditText>(R.id.server_address_input).text.toString())
            assertEquals("9000", main.findViewById<EditText>(R.id.ip_address_input).text.toString())
        } finally {
            responder.stop()
        }
    }

    /** An IoT station's form, Wi-Fi: the search looks for that station's own serial and goes on to its Wi-Fi setup. */
    @Test
    fun theWifiButtonSearchesForTheStationsSerial() {
        br.virtus.jfl.amiot.ui.home.SoltaVoAdapter.lastClickTime = null // the card's menu takes no click within 500 ms of the last one, by a clock an earlier test ran on
        val main = SignedInApp.start("wifi@example.com")
        val app = main.application
        // Permissions, GPS and the Bluetooth adapter are all set up before the flow starts. The
        // scan callbacks used below exist only once the Wi-Fi button has started a BLE scan.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_WIFI_STATE)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java)).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
        val adapter = app.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        tap(main, R.id.fab_add_alarm_station)
        // A serial typed on the add screen, with no mode picked, adds the IoT station; the advert
        // below carries this same serial.
        type(main, R.id.etSerialNumber, "0812345678")
        tap(main, R.id.btConfirm)
        save(main, "Casa Praia")
        main.findViewById<View>(R.id.bt_overflow).performClick()
        idle()
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.menu_edit, 0)
        idle()
        tap(main, R.id.wifi_button)

        // The station advertises its serial, its Wi-Fi not programmed (0x08).
        val name = "JFL 0812345678".toByteArray()
        val advert = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name + byteArrayOf(4, 0xFF.toByte(), 0x2A, 0x00, 0x08)
        // ScanRecord.parseFromBytes is called through reflection to turn the raw advert into a
        // ScanRecord.
        val record = android.bluetooth.le.ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, advert) as android.bluetooth.le.ScanRecord
        // Every callback the shadow LE scanner holds gets one result from device
        // 00:11:22:33:44:55, at an RSSI of -50 and timestamp 0.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach {
            it.onScanResult(1, android.bluetooth.le.ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -50, 0))
        }
        // Reaching BleWifiConnectionModeFragment shows the advert was matched to the edited
        // station's serial.
        assertTrue(waitFor { screen(main) as? br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionModeFragment } != null)
    }
}
