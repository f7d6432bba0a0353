/*
 * Runs the Bluetooth LE Wi-Fi setup screen. It connects to the station taken from the fragment
 * arguments, discovers its setup characteristic, enables notifications on it and sends a single
 * credentials datagram. It then reacts to the station's notifications by polling, showing errors
 * or saving the device through the view models. GATT callbacks arrive off the main thread, so
 * every UI change is posted through `ThreadUtils.runOnUiThread`. A 60-second timeout runs on
 * `timeoutHandler`; it is paused in `onPause`, resumed in `onResume` and replaced whenever the
 * device reports `ONLINE`. `BleStatusCollector` collects the save results while the fragment is
 * started.
 */
package br.virtus.jfl.amiot.ui.bluetooth


import blewifi.StatusCheckTask

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.parseModel

import checksum.PacketChecksum

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

import br.virtus.jfl.amiot.databinding.FragmentBleWifiConnectionBinding

import errortasks.SaveErrorTask

import gatttasks.ServiceDiscoveryTask

import protocol.SequenceNumber

import java.util.UUID

import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

import savetasks.SaveSuccessTask

import uitasks.ErrorMessageTask
import uitasks.StatusRefreshTask

import viewlookup.ViewLookup

class BleWifiConnectionFragment: Fragment() {
    //viewModels
    private val bleViewModel: BleWifiConnectionViewModel by viewModel()
    /**
     * Scoped to the activity, so its `status` outlives this fragment and is shared with
     * `BleStatusCollector`, which sets it to `WAITING` after a successful store.
     */
    internal val dynamoViewModel: BleDeviceStatusViewModel by activityViewModels()

    //view binding
    var binding: FragmentBleWifiConnectionBinding? = null

    //form data
    private var formData: BLEConnectionFormData? = null
    /**
     * Derived from the central's serial in `onCreateView`. It selects the password field size in
     * the credentials datagram: 1 or 2 give 24 bytes, 3 to 6 give 32 bytes, and any other value
     * makes service discovery throw `InvalidProtocolException`.
     */
    private var deviceType: Int = 0
    private var centralData: BluetoothCentralDataModel? = null

    //bluetooth data
    private var bluetoothDevice: BluetoothDevice? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private val gattCallback: GattCallback = GattCallback()

    //flags
    private var connecting = false
    /**
     * Wall-clock start of the current timeout. It stays 0 until `scheduleTimeout` first runs, and
     * `onResume` only reschedules when it is non-zero.
     */
    private var timeoutStart = 0L

    //handlers
    private val connectHandler: Handler = Handler()
    /**
     * Carries the delayed credentials send and the status polls. `onDestroy` clears it together
     * with `connectHandler`.
     */
    private val retryHandler: Handler = Handler()
    private val timeoutHandler = Handler()

    //status
    var status = BlEWifiStatus.FINDING_DEVICE
    /**
     * Filled only when the device reports an error status, and cleared on `ONLINE`. `showError`
     * prefers it over the generic timeout text.
     */
    private var errorMessage: String = ""

    companion object Helpers {
        /**
         * Returns null when there is no GATT connection, when the service with the first UUID is
         * missing, or when that service lacks the characteristic with the second UUID.
         */
        fun findCharacteristic(connection: BleWifiConnectionFragment): BluetoothGattCharacteristic? {
            connection.bluetoothGatt?.let { gatt ->
                val service = gatt.services?.firstOrNull { service ->
                    service.uuid.toString() == "000000ff-0000-1000-8000-00805f9b34fb"
                } ?: return null
                val characteristic = service.characteristics?.firstOrNull { characteristic ->
                    characteristic.uuid.toString() == "0000ff01-0000-1000-8000-00805f9b34fb"
                } ?: return null
                return characteristic
            }
            return null
        }

        fun writeValue(connection: BleWifiConnection, characteristic: BluetoothGattCharacteristic, payload: ByteArray) {
            val writeType = characteristic.writeType
            Log.e("MainActivityViewModel", writeType.toString())
            Log.e("MainActivityViewModel", "2")

            // Throws when the fragment holds no GATT. Otherwise the payload is stored on the
            // characteristic and the write is queued; its outcome is reported later in
            // `onCharacteristicWrite`.
            val gatt = connection.bluetoothGatt ?: throw IllegalStateException("Not connected to a BLE device!")
            characteristic.writeType = writeType
            characteristic.value = payload
            gatt.writeCharacteristic(characteristic)
        }
    }

    /** The Wi-Fi setup characteristic of the connected device, or null. */
    fun findCharacteristic(): BluetoothGattCharacteristic? = findCharacteristic(this)

    /**
     * Delegates to the companion `writeValue` with this fragment as the connection.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, payload: ByteArray) =
        writeValue(this, characteristic, payload)

    /** The credentials datagram is built and queued when the services are discovered, so this asks for them again. */
    fun sendCredentials() {
        bluetoothGatt?.discoverServices()
    }

    private inner class GattCallback : BluetoothGattCallback() {
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            with(this@BleWifiConnectionFragment) {
                // Only notifications from the setup characteristic are handled. The message type
                // is read from the third-from-last byte and the status from the second-from-last,
                // so a value shorter than three bytes cannot be read here.
                if(characteristic.uuid == UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")) {
                    val checkServerStatus = StatusCheckTask(this, 1)
                    val type = characteristic.value[characteristic.value.size - 3]
                    val responseStatusByte = characteristic.value[characteristic.value.size - 2]

                    // Handles the reply to the credentials datagram. An unknown status byte yields
                    // null from the map and falls through to the invalid-response message.
                    if(type.toUByte() == 0x79.toUByte()) {
                        val status = BLEWifiStatusResponse.map[responseStatusByte.toInt()]

                        status?.let {
                            // `OK` starts polling: `StatusCheckTask` runs after 2 s.
                            // `ALREADY_ONLINE` cancels the timeout before `AlreadyOnlineTask`
                            // runs, so no timeout error can follow it.
                            if(status == BLEWifiStatusResponse.OK) {
                                //Start scheduler
                                retryHandler.postDelayed(
                                    checkServerStatus,
                                    2000L
                                )
                            } else if(status == BLEWifiStatusResponse.ALREADY_ONLINE) {
                                timeoutHandler.removeCallbacksAndMessages(null)
                                ThreadUtils.runOnUiThread(AlreadyOnlineTask(this, checkServerStatus))
                            } else {
                                val errorMessage = context!!.getString(status.textDescriptionCode)
                                ThreadUtils.runOnUiThread(ErrorMessageTask(this, errorMessage))
                            }
                        } ?: run {
                            val errorMessage = context!!.getString(R.string.wifiProgress_error_invalid_response)
                            ThreadUtils.runOnUiThread(ErrorMessageTask(this, errorMessage))
                        }
                    } else if(type.toUByte() == 0x83.toUByte()) {
                        val statusResponse = BLEDeviceStatus.fromCode(responseStatusByte)

                        statusResponse?.let {
                            when(statusResponse) {
                                // The 60 s timeout is restarted here and `status` becomes
                                // `SAVING_DEVICE`, so if the save does not finish, `showError`
                                // reports it with `SaveErrorTask`.
                                BLEDeviceStatus.ONLINE -> {
                                    errorMessage = ""
                                    status = BlEWifiStatus.SAVING_DEVICE

                                    ThreadUtils.runOnUiThread(StatusRefreshTask(this, 2))

                                    scheduleTimeout(60000L)

                                    // `WAITING` starts the store through `bleViewModel`, whose
                                    // result reaches `BleStatusCollector`. `SAVED` means the store
                                    // already finished, so success is shown at once and the status
                                    // is reset. Any other value does nothing.
                                    when (dynamoViewModel.status) {
                                        BLEDeviceDynamoStatus.WAITING -> {
                                            bleViewModel.dynamoStatusViewModel = dynamoViewModel

                                            bleViewModel.addOrUpdateSoltaVo(
                                                centralData!!,
                                                formData!!
                                            )
                                        }
                                        BLEDeviceDynamoStatus.SAVED -> {
                                            dynamoViewModel.status =
                                                BLEDeviceDynamoStatus.WAITING

                                            ThreadUtils.runOnUiThread(SaveSuccessTask(this, 1))
                                        }
                                        else -> {
                                        }
                                    }
                                }
                                BLEDeviceStatus.WAITING -> {
                                    // The device is still joining, so the poll is repeated after 5
                                    // s; each reply of `WAITING` schedules one more poll.
                                    retryHandler.postDelayed(checkServerStatus, 5000L)
                                }
                                else -> {
                                    // Stored on the field so that `showError` uses this text
                                    // instead of the timeout text.
                                    errorMessage = context!!.getString(statusResponse.descriptionCode)
                                    showError()
                                }
                            }
                        }
                    }  else {
                        Log.e("MainActivityViewModel", "UNEXPECTED_CHARACTERISTIC RESPONSE")
                    }
                } else {
                    Log.e("MainActivityViewModel", "UNEXPECTED_CHARACTERISTIC RESPONSE")
                }
            }
        }

        /**
         * Only logs the outcome; no retry or state change depends on it.
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            with(characteristic) {
                when (status) {
                    BluetoothGatt.GATT_SUCCESS -> {
                        Log.i("BluetoothGattCallback", "Wrote to characteristic $uuid | bytes: ${value?.size}")
                    }
                    BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH -> {
                        Log.d("MainActivityViewModel", "Write exceeded connection ATT MTU!")
                    }
                    BluetoothGatt.GATT_WRITE_NOT_PERMITTED -> {
                        Log.d("MainActivityViewModel", "Write not permitted for $uuid!")
                    }
                    else -> {
                        Log.d("MainActivityViewModel", "Characteristic write failed for $uuid, error: $status")
                    }
                }
            }
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            // The cast throws if `bluetoothDevice` is null. `deviceAddress` holds the bond state,
            // not an address.
            val device = bluetoothDevice as BluetoothDevice
            val deviceAddress = device.bondState

            if (status == BluetoothGatt.GATT_SUCCESS) {
                // `connecting` makes discovery start only on the first successful connection.
                // Because `connectGatt` is called with auto-connect, later reconnections reuse the
                // GATT without discovering again.
                if (newState == BluetoothProfile.STATE_CONNECTED && !connecting) {
                    Log.d("MainActivityViewModel", "CONNECTED TO DEDVICE")
                    connecting = true

                    // BluetoothDevice.BOND_NONE: 10
                    // BluetoothDevice.BOND_BONDED: 12
                    // BluetoothDevice.BOND_BONDING: 11
                    when(deviceAddress) {
                        // Discovery is posted with no delay through `ServiceDiscoveryTask`. While
                        // bonding is in progress only a log is written, and discovery is not
                        // started from this callback.
                        BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDED -> {
                            val discoverServices = ServiceDiscoveryTask(gatt, 2)
                            connectHandler.postDelayed(discoverServices, 0)
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            Log.i("MainActivityViewModel", "waiting for bonding to complete")
                        }
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.d("MainActivityViewModel", "DISCONNECTED FROM DEVICE")
                    // The GATT is closed when the link drops with a success status. This is also
                    // how the disconnect from `onDestroyView` ends. Connection states other than
                    // connected or disconnected close it as well.
                    gatt.close()
                } else if (newState != BluetoothProfile.STATE_CONNECTED) {
                    gatt.close()
                }
            } else if (status == 257) {
                Log.d("MainActivityViewModel", "SOMETHING WENT WRONG ON DEVICE CONNECTION")
                gatt.disconnect()
                gatt.close()
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            with(gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.e("MainActivityViewModel", "Service discovery successful")

                    // The `!!` throws if the setup characteristic is missing after discovery.
                    val ch = findCharacteristic(this@BleWifiConnectionFragment)!!

                    val enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    val cc = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
                    val c: BluetoothGattDescriptor? = ch.getDescriptor(cc)

                    // Notifications are enabled only if the descriptor exists: first locally with
                    // `setCharacteristicNotification`, then by writing `ENABLE_NOTIFICATION_VALUE`
                    // to the descriptor. Without this, `onCharacteristicChanged` would receive no
                    // replies.
                    c?.let {
                        val g: BluetoothGatt = this@BleWifiConnectionFragment.bluetoothGatt ?: throw IllegalStateException("Not connected to a BLE device!")

                        if (!g.setCharacteristicNotification(ch, true)) {
                            Log.d("BLEReceiveManager", "set characteristics notification failed")
                        } else {
                            bluetoothGatt?.let { gatt ->
                                it.value = enable
                                gatt.writeDescriptor(it)
                            } ?: error("Not connected to a BLE device!")
                        }
                    }

                    this@BleWifiConnectionFragment.status = BlEWifiStatus.SENDING_CREDENTIALS
                    ThreadUtils.runOnUiThread(StatusRefreshTask(this@BleWifiConnectionFragment, 2))

                    val SSID_SIZE = 32
                    val deviceType = deviceType
                    val ssidBuffer = formData!!.ssid

                    // The SSID fills a fixed 32-byte field. Each character is stored as the low
                    // byte of its code, and unused bytes are 0xFF. For example, "Home" gives the
                    // four character bytes followed by 28 bytes of 0xFF; characters past 32 are
                    // dropped.
                    val ssidBytes = ByteArray(SSID_SIZE)
                    for(i in 0 until SSID_SIZE) {
                        if(i < ssidBuffer.length) ssidBytes[i] = ssidBuffer[i].toByte()
                        else ssidBytes[i] = 255.toByte()
                    }

                    //password field size depends on the device type
                    val PWD_SIZE = when(deviceType) {
                        1, 2 -> 24
                        3, 4, 5, 6 -> 32
                        else -> throw InvalidProtocolException()
                    }

                    val pwdBuffer = formData!!.password
                    // The password follows the same padding rule as the SSID, within the field
                    // size chosen above.
                    val pwdBytes = ByteArray(PWD_SIZE)
                    for(i in 0 until PWD_SIZE) {
                        if(i < pwdBuffer.length) pwdBytes[i] = pwdBuffer[i].toByte()
                        else pwdBytes[i] = 255.toByte()
                    }

                    var mac = formData!!.macAddress
                    val finalMacBytes = ByteArray(3)

                    // Short MAC strings are padded on the right with "F". For example, "A1B2"
                    // becomes "A1B2FF", which gives the bytes 0xA1, 0xB2 and 0xFF. Only the first
                    // six characters are parsed as three hex pairs; a non-hex character makes
                    // `toInt(16)` throw.
                    val zerosCount = 6 - mac.length

                    if(zerosCount != 0) {
                        mac += StringUtils.repeat("F", zerosCount)
                    }

                    finalMacBytes[0] = mac.substring(0,2).toInt(16).toByte()
                    finalMacBytes[1] = mac.substring(2,4).toInt(16).toByte()
                    finalMacBytes[2] = mac.substring(4,6).toInt(16).toByte()

                    // The layout is a 6-byte header, the 32-byte SSID, the password, 3 MAC bytes
                    // and 1 checksum byte, so the size is 42 plus the password length. With a
                    // 24-byte password the size is 66: the password sits at bytes 38 to 61, the
                    // MAC at 62 to 64 and the checksum at 65. With 32 bytes the size is 74, with
                    // the MAC at 70 to 72.
                    val datagramSize = 42 + pwdBytes.size
                    val writeBuffer = ByteArray(datagramSize).apply {
                        set(0, 122.toByte())
                        set(1, 0.toByte())
                        set(2, datagramSize.toByte())  // Total size
                        set(3, SequenceNumber.next())
                        set(4, 0.toByte())
                        set(5, 121.toByte())

                        System.arraycopy(ssidBytes,0, this, 6, ssidBytes.size)

                        System.arraycopy(pwdBytes,0, this, 6 + ssidBytes.size, pwdBytes.size)

                        // The MAC is copied to end just before the last byte, right after the
                        // password.
                        System.arraycopy(finalMacBytes,0, this, datagramSize - finalMacBytes.size - 1, finalMacBytes.size)

                        set(datagramSize - 1, PacketChecksum.compute(this).toByte())
                    }

                    Log.d("MainActivityViewModel", "Credentials datagram: ${writeBuffer.size} bytes")

                    // The datagram reaches the device only through `BleWifiPayloadTask`, posted 2
                    // s later on `retryHandler`. Each discovery, including one requested by
                    // `sendCredentials`, builds a new datagram with the next sequence number.
                    var checkSendDelayed = BleWifiPayloadTask(this@BleWifiConnectionFragment, ch, writeBuffer, 0)
                    retryHandler.postDelayed(checkSendDelayed, 2000L)
                } else {
                    Log.d("MainActivityViewModel", "Service discovery failed")
                    // A failed discovery disconnects the GATT, and the connection-state callback
                    // then closes it.
                    disconnect()
                    return
                }
            }
        }
    }

    private fun scheduleTimeout(timeout: Long) {
        // Records the start so that `onResume` can work out how much time is left. Any pending
        // timeout is dropped first, so only one can be pending at a time.
        timeoutStart = System.currentTimeMillis()

        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed({ showError() }, timeout)
    }

    private fun showError() {
        // Falls back to the timeout text when no device error was stored. In `SAVING_DEVICE` the
        // message goes through `SaveErrorTask`; in any other status it goes through
        // `ErrorMessageTask`.
        var errorMessage = context!!.getString(R.string.wifiProgress_error_timeout)
        if(this.errorMessage != "") errorMessage = this.errorMessage

        if(this@BleWifiConnectionFragment.status == BlEWifiStatus.SAVING_DEVICE) {
            ThreadUtils.runOnUiThread(SaveErrorTask(1, errorMessage, this@BleWifiConnectionFragment))
        } else {
            ThreadUtils.runOnUiThread(ErrorMessageTask(this@BleWifiConnectionFragment, errorMessage))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        lifecycleScope.launch {
            // Collection stops when the fragment drops below `STARTED` and restarts when it comes
            // back, each time with a new `BleStatusCollector`.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bleViewModel.storeStatus.collect(BleStatusCollector(this@BleWifiConnectionFragment))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.arguments?.let {
            centralData = it.getParcelable("centralData")
            formData = it.getParcelable("formData")
            deviceType = SoltaVoHelper.getDeviceType(parseModel(centralData?.serial))

            //Get bluetooth device and connect gatt
            bluetoothDevice = centralData!!.device
            // The connection is opened as soon as arguments exist, before the view is inflated.
            // The `!!` checks throw if the arguments carry no central data or device.
            bluetoothGatt = bluetoothDevice!!.connectGatt(this.context, true, gattCallback, 2)
        }

        val view = inflater.inflate(R.layout.fragment_ble_wifi_connection, container, false)

        //bind the layout views, reporting the first one that is missing
        var missingId = R.id.animationBar
        val animationBar = ViewLookup.findChildViewById(R.id.animationBar, view) as ImageView?
        if (animationBar != null) {
            missingId = R.id.loadingAnimation
            val loadingAnimation = ViewLookup.findChildViewById(R.id.loadingAnimation, view) as ConstraintLayout?
            if (loadingAnimation != null) {
                missingId = R.id.search
                val search = ViewLookup.findChildViewById(R.id.search, view) as ImageView?
                if (search != null) {
                    missingId = R.id.status
                    val statusView = ViewLookup.findChildViewById(R.id.status, view) as TextView?
                    if (statusView != null) {
                        missingId = R.id.textView38
                        val textView38 = ViewLookup.findChildViewById(R.id.textView38, view) as TextView?
                        if (textView38 != null) {
                            val root = view as FrameLayout
                            binding = FragmentBleWifiConnectionBinding(root, animationBar, loadingAnimation, search, statusView, textView38)
                            return root
                        }
                    }
                }
            }
        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Assumes the binding is still set here; `onDestroyView` does not clear it.
        binding!!.root.visibility = View.GONE

        // Only the connect and retry handlers are cleared here, so no pending discovery, send or
        // poll runs after destruction.
        connectHandler.removeCallbacksAndMessages(null)
        retryHandler.removeCallbacksAndMessages(null)

        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only requests a disconnect; the GATT is closed when `onConnectionStateChange` reports
        // it.
        bluetoothGatt?.disconnect()
    }

    override fun onPause() {
        super.onPause()

        //stop the pending timeout while the fragment is paused; onResume schedules the remaining time again
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()

        if(timeoutStart != 0L) {
            // Elapsed time is truncated to whole seconds. For example, a start 25.7 s ago gives a
            // duration of 25 and a remaining wait of 35000 ms. The 60 s limit matches the 60000 ms
            // used in every `scheduleTimeout` call.
            val duration = ((System.currentTimeMillis() - timeoutStart) / 1000)
            //if the time already passed, we don't have to wait anymore, so we show the timeout message.
            if(duration >= 60L) {
                showError()
            } else {
                val timeoutRemaining = 60000L - (duration * 1000)
                // The start stays where it was; only the pending timeout is replaced.
                timeoutHandler.removeCallbacksAndMessages(null)
                timeoutHandler.postDelayed({ showError() }, timeoutRemaining)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `activity!!` throws if the fragment is detached.
        val rotationAnimation = AnimationUtils.loadAnimation(activity!!.applicationContext, R.anim.loading_rotation)
        rotationAnimation.interpolator = LinearInterpolator()
        // The rotation is attached to the spinner image, and `StatusRefreshTask` is posted for the
        // initial status of `FINDING_DEVICE`.
        view.findViewById<ImageView>(R.id.animationBar)!!.animation = rotationAnimation

        ThreadUtils.runOnUiThread(StatusRefreshTask(this, 2))
        // This first timeout covers connection and discovery; `timeoutStart` becomes non-zero
        // here, which enables rescheduling in `onResume`.
        scheduleTimeout(60000L) //predicting an error or timeout if the device doesn't respond back from the current process
    }
}

/** The screen that holds the BLE connection to the station while it joins the Wi-Fi network. */
typealias BleWifiConnection = BleWifiConnectionFragment
