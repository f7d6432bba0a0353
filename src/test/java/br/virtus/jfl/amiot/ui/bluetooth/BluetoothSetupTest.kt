package br.virtus.jfl.amiot.ui.bluetooth

import android.Manifest
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.idle
import br.virtus.jfl.amiot.SignedInApp.screen
import br.virtus.jfl.amiot.SignedInApp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** A new panel set up over Bluetooth LE: found, given the Wi-Fi network, online and registered in the cloud. */
@RunWith(RobolectricTestRunner::class)
class BluetoothSetupTest {
    @After
    fun stopApp() = org.koin.core.context.stopKoin()

    /**
     * Clicks the view and then lets SignedInApp.idle run whatever the click queued.
     */
    private fun tap(main: MainActivity, id: Int) {
        main.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Returns an empty list while the home list is not on screen, so waitFor can keep polling.
     */
    private fun homeNames(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_alarm_stations) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    @Test
    fun aPanelJoinsTheWifiAndIsRegistered() {
        val main = SignedInApp.start("ble@example.com")
        val app = main.application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_WIFI_STATE)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)

        // The panel advertises its name and, in its manufacturer data, its state: Wi-Fi not programmed (0x08).
        tap(main, R.id.fab_add_alarm_station)
        val panel = adapter.getRemoteDevice("00:11:22:33:44:55")
        val name = "JFL 0812345678".toByteArray()
        // Three AD structures of length, type and data: flags (type 1, value 6), the complete
        // local name (type 9, length name + 1), and manufacturer data (type 0xFF) with the
        // two-byte company identifier 0x2A 0x00 and the state byte 0x08.
        val advert = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name + byteArrayOf(4, 0xFF.toByte(), 0x2A, 0x00, 0x08)
        // ScanRecord.parseFromBytes is not public API, so it is reached by reflection.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, advert) as ScanRecord
        // The result goes to every scan callback registered with the shadow scanner, at RSSI -50.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, ScanResult(panel, record, -50, 0)) }
        // Moves the main looper's clock forward 7 seconds so that delayed tasks posted by the scan
        // screen run before the first found panel is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        main.findViewById<RecyclerView>(R.id.bluetoothAlarmStationRecyclerView).getChildAt(0).performClick()
        idle()
        assertTrue(screen(main) is BleWifiConnectionModeFragment)
        tap(main, R.id.manually_view)

        // Confirm with nothing typed is refused, each empty field with its message.
        val form = screen(main) as WifiCredentialsFormFragment
        tap(main, R.id.bt_user_confirm)
        assertTrue(screen(main) is WifiCredentialsFormFragment)
        // Confirming with an empty form keeps the form on screen and sets one error per empty
        // field: the network name and the user password.
        assertEquals(main.getString(R.string.wifiForm_error_emptyWifiName), form.binding.etWifiNetwork.error)
        assertEquals(main.getString(R.string.validator_password_empty), form.binding.etUserPassword.error)
        form.binding.etWifiNetwork.setText("Casa")
        form.binding.etWifiPassword.editText.setText("segredo123")
        form.binding.etLocalName.setText("Casa Nova")
        form.binding.etUserPassword.setText("4821")
        idle()
        tap(main, R.id.bt_user_confirm)
        assertTrue(screen(main) is BleWifiConnectionFragment)

        // The panel's side of the GATT link: its Wi-Fi service (characteristic ff01, notifications on 2902).
        val gatt = shadowOf(panel).bluetoothGatts.single()
        // The UUIDs use the Bluetooth base UUID with 16-bit values: service 0x00FF, characteristic
        // 0xFF01 and descriptor 0x2902, the client characteristic configuration.
        val ch = BluetoothGattCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE)
        ch.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(UUID.fromString("000000ff-0000-1000-8000-00805f9b34fb"), 0).apply { addCharacteristic(ch) })
        shadowOf(gatt).allowCharacteristicNotification(ch)
        // Reporting the connection lets the app discover the service and enable notifications, and
        // the 3 seconds of looper time below let it write the credentials.
        shadowOf(gatt).notifyConnection(panel.address)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Credentials: 7A 00 len seq 00 79, SSID in 32 bytes, password in 32 (SmartCloud 18), 3 bytes, checksum.
        val credentials = shadowOf(gatt).latestWrittenBytes
        // 74 bytes is a 6-byte header, 32 for the SSID, 32 for the password, 3 more bytes and one
        // checksum byte.
        assertEquals(74, credentials.size)
        assertEquals("Casa", String(credentials, 6, 4))
        // The password field starts at 38, which is the 6-byte header plus the 32-byte SSID field.
        assertEquals("segredo123", String(credentials, 38, 10))

        fun answer(type: Int, status: Int) {
            // The reply frame has the same header as the app's frame, with length 8 and sequence
            // 1, followed by the answered type, the status and a final 0 byte.
            ch.value = byteArrayOf(0x7A, 0, 8, 1, 0, type.toByte(), status.toByte(), 0)
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, ch)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        answer(0x79, 0x01) // credentials taken; the app then asks for the panel's status (0x83)
        // Byte 5 is the frame type, so the app's latest write is the status request.
        assertEquals(0x83, shadowOf(gatt).latestWrittenBytes[5].toInt() and 0xFF)
        answer(0x83, 0x01) // online: the station is registered and the app returns home with it
        // Polls until the home list shows exactly the new station's name.
        waitFor { homeNames(main).takeIf { it == listOf("Casa Nova") } }
        assertEquals(listOf("Casa Nova"), homeNames(main))
        val item = SignedInApp.cloudItems().single { it["AlarmSystemOwnerEmail"]?.asJsonObject?.get("S")?.asString == "ble@example.com" }
        // The cloud identifier is "sn_" followed by the digits that came after "JFL " in the
        // advertised name.
        assertEquals("sn_0812345678", item["AlarmSystemIdentifier"].asJsonObject["S"].asString)
    }
}
