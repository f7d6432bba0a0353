/*
 * Finds nearby Bluetooth LE devices whose advertised name starts with "JFL " and lets the user
 * pick one to set up or edit. setUpBLE is the entry point and checks, in order, permissions,
 * whether Bluetooth is on and whether the GPS provider is on. When a check fails it launches a
 * system prompt, and that launcher's callback calls setUpBLE again, so the chain resumes from the
 * start. While scanning, scanCallback collects unique devices into foundDevices, and stopBLEScan
 * hands that list to the adapter. The shared view model's scanning flag, taken from the
 * EDITING_MODE argument, switches between a visible pick-a-device screen and a hidden edit flow
 * that looks for one serial.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions

import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.adapter.SearchBluetoothSoltaVoAdapter
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.ViewUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.parseModel
import br.virtus.amiot.utils.showDefaultLoading

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import app.binding.SearchBluetoothSoltaVoBinding

import kotlin.text.Regex

class SearchBluetoothSoltaVoFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! dereference assumes the
     * view exists.
     */
    private var binding : SearchBluetoothSoltaVoBinding? = null

    /**
     * Assigned only inside checkBluetoothEnabled, so stopBLEScan and the scan start must run after
     * that method has run at least once.
     */
    private lateinit var m_bluetoothAdapter: BluetoothAdapter
    /**
     * Guards against starting a second scan, and makes onDeviceSelected ignore taps until the scan
     * has stopped.
     */
    private var isScanning = false
    /**
     * Set by onPause when it interrupts a running scan, so that onResume restarts the whole
     * setUpBLE chain.
     */
    private var resumeScan = false
    /**
     * Stations already stored for the current account email, loaded each time a scan starts; a
     * device whose serial appears here is marked registered.
     */
    private var alarmStations: List<SoltaVo>? = null
    private val adapter = SearchBluetoothSoltaVoAdapter(mutableListOf())
    val viewModel by sharedViewModel<WifiFormViewModel>()
    val handler = Handler(Looper.getMainLooper())
    /**
     * Replaced with a fresh list at each scan start, so the adapter keeps the previous list until
     * stopBLEScan assigns the new one.
     */
    var foundDevices = ArrayList<BluetoothCentralDataModel>()
    /**
     * Used as a coroutine context so the adapter and view updates in stopBLEScan run on the main
     * thread.
     */
    private val scope = Dispatchers.Main

    /**
     * Returns true only when the adapter is enabled. Otherwise it shows the turn-on hint and
     * launches the system enable prompt, and bluetoothEnableLauncher then continues the flow. As a
     * side effect it stores the system adapter in m_bluetoothAdapter.
     */
    fun checkBluetoothEnabled(): Boolean {
        val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        m_bluetoothAdapter = bluetoothManager.adapter
        return if (!m_bluetoothAdapter.isEnabled) {
            binding!!.turnBluetoothOn.visibility = View.VISIBLE
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            bluetoothEnableLauncher.launch(enableBtIntent)
            false
        } else {
            Log.d("MainActivityViewModel", "Bluetooth are enabled")
            binding!!.turnBluetoothOn.visibility = View.GONE
            true
        }
    }

    /**
     * On RESULT_OK this hides the hint and re-enters setUpBLE. On refusal the hidden edit flow has
     * no screen to show, so it goes back; the normal flow instead leaves the turn-on hint visible.
     */
    val bluetoothEnableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Log.d("MainActivityViewModel", "Bluetooth are enabled")
            binding!!.turnBluetoothOn.visibility = View.GONE
            setUpBLE()
        } else {
            if (viewModel.scanning.value == true) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            } else {
                binding!!.turnBluetoothOn.visibility = View.VISIBLE
            }
            Log.d("MainActivityViewModel", "Bluetooth not enabled")
        }
    }

    /**
     * Result of the location-settings resolution. Success re-enters setUpBLE, which now finds GPS
     * on and starts the scan; failure goes back only in edit mode.
     */
    val locationEnableLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Log.d("MainActivityViewModel", "Location service is active")
            setUpBLE()
        } else {
            if (viewModel.scanning.value == true) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            Log.d("MainActivityViewModel", "Error on enabling location")
        }
    }

    /**
     * Ends the scan and publishes the results. A non-empty list goes to the adapter on the main
     * thread, and DeviceSearchRunnable is run with argument 0. With an empty list, edit mode shows
     * a timeout alert whose dismissal goes back, while normal mode shows the nothing-found view
     * and sets success.
     */
    fun stopBLEScan() {
        isScanning = false
        binding!!.loadingAnimation.visibility = View.GONE
        m_bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
        if (foundDevices.isNotEmpty()) {
            binding!!.nothingFound.visibility = View.GONE
            viewModel.viewModelScope.launch {
                withContext(scope) {
                    // The adapter now holds the same list object as foundDevices until the next
                    // scan replaces foundDevices.
                    adapter.itemList = foundDevices
                    adapter.notifyDataSetChanged()
                    binding!!.listScrollView.visibility = View.VISIBLE
                    ThreadUtils.runOnUiThread(DeviceSearchRunnable(this@SearchBluetoothSoltaVoFragment, 0))
                }
            }
        }
        else {
            if (viewModel.scanning.value == true) {
                hideLoading()
                AlertUtil.showAlert(
                    requireContext(),
                    AlertUtil.AlertConfig(errorMessage = getString(R.string.wifiProgress_error_timeout)),
                    { requireActivity().onBackPressedDispatcher.onBackPressed() }
                )
            } else {
                binding!!.nothingFound.visibility = View.VISIBLE
                viewModel.success.value = true
            }
        }
    }

    /**
     * Runs for each advertisement and only adds entries; it never removes them. A result is kept
     * only when it has a scan record, a matching name, at least one manufacturer-data entry, a
     * serial that parseModel accepts, a status byte known to BLEDeviceStatus, and a serial not
     * already in foundDevices.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)

            val scanRecord = result.scanRecord
            if (scanRecord != null) {
                Log.d("MainActivityViewModel", "Scan record found")

                val bleName = scanRecord.deviceName
                // In edit mode the name must start with "JFL " followed by the serial stored in
                // viewModel.errorMessage. Otherwise it must start with "JFL " and exactly ten
                // digits, so "JFL 1234567890" matches and "JFL 12345" does not.
                val regex = if (viewModel.scanning.value == true) {
                    Regex("^JFL\\s${viewModel.errorMessage.value}")
                } else Regex("^JFL\\s\\d{10}")
                Log.d("MainActivityViewModel", "bleName found: $bleName")
                if (bleName != null && bleName.contains(regex)) {
                    Log.d("MainActivityViewModel", "BleName passed regex")
                    val recordBytes = scanRecord.bytes
                    Log.d("MainActivityViewModel", "Bytes: ${SoltaVoHelper.toHexString(recordBytes)}")

                    val manufacturerData =
                        scanRecord.manufacturerSpecificData
                    if (manufacturerData.size() > 0) {
                        Log.d("MainActivityViewModel", "Manufacturer data found")

                        // Only the first manufacturer entry is read, and only its first byte is
                        // kept as the status code.
                        var deviceName = manufacturerData.valueAt(0)
                        if (deviceName.size > 1) deviceName = deviceName.copyOfRange(0, 1)
                        Log.d("MainActivityViewModel", "Hex value for state: ${SoltaVoHelper.toHexString(deviceName)}")

                        // The one-byte hex string is parsed as base 16; for example a byte 0x0A
                        // gives "0A", which becomes 10 and is then looked up by
                        // BLEDeviceStatus.fromHexcode.
                        val hexValue = SoltaVoHelper.toHexString(deviceName).toInt(16)

                        // The token after the first space is the serial; for "JFL 1234567890" this
                        // gives "1234567890". The regex match guarantees that a space exists, so
                        // index 1 is present.
                        val serialNumber = bleName.split(" ")[1]

                        // A serial that parseModel cannot map to a model is dropped silently.
                        when (val deviceModel = parseModel(serialNumber)) {
                            null -> null
                            else -> {
                                val soltaVoType = deviceModel.toString()
                                val availability = BLEDeviceStatus.fromHexcode(hexValue)
                                val model = serialNumber

                                // Repeated advertisements from the same device would otherwise add
                                // duplicates, so entries are deduplicated by serial.
                                val connected = foundDevices.filter {
                                    it.serial == serialNumber
                                }
                                val devices = if (connected.isNotEmpty()) true else false

                                // A null alarmStations counts as not registered because orEmpty
                                // yields an empty list.
                                val registered = alarmStations?.filter {
                                    it.getSerialNumber() == serialNumber
                                }.orEmpty().isNotEmpty()

                                // Unknown status codes (fromHexcode returning null) are skipped,
                                // so every stored status is one that fromHexcode can map back,
                                // which onDeviceSelected relies on.
                                if (!devices && availability != null) {

                                    foundDevices.add(
                                        BluetoothCentralDataModel(
                                            name = soltaVoType,
                                            serial = model,
                                            online = availability == BLEDeviceStatus.ONLINE,
                                            status = availability.hexcode,
                                            registered = registered,
                                            device = result.device
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }

        override fun onScanFailed(errorCode: Int) {
        }
    }

    /**
     * Every requested permission must be granted, and hasPermissions is checked again, before
     * setUpBLE is re-entered. Any denial in edit mode offers an alert whose positive button opens
     * app settings and whose negative button goes back. In normal mode a denial only shows the
     * permission hint.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
        if (grantResults.isNotEmpty() && grantResults.values.all { it }) {
            if (ViewUtils.hasPermissions(context, *getRequiredPermissions())) {
                Log.d("MainActivityViewModel", "All BLE permissions granted")
                binding!!.turnPermissionOn.visibility = View.GONE
                setUpBLE()
            }
        } else {
            if (viewModel.scanning.value == true) {
                AlertUtil.showAlert(
                    requireContext(),
                    AlertUtil.AlertConfig(
                        title = R.string.bluetoothScan_error_permission_title,
                        positiveButton = R.string.bluetoothScan_error_permission_button,
                        negativeButton = R.string.dialog_cancel
                    ), {
                        openAppSettings()
                    }, {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    })
            } else {
                binding!!.turnPermissionOn.visibility = View.VISIBLE
                Log.d("MainActivityViewModel", "Some BLE permission denied")
            }
        }
    }

    /**
     * Whatever the user did in settings, setUpBLE runs again and re-checks the permissions itself.
     */
    private val appSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        setUpBLE()
    }

    /**
     * Opens this app's details page in the system settings; the page is identified by a package
     * URI built from the activity's package name.
     */
    fun openAppSettings() = appSettingsLauncher.launch(Intent().apply {
        action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", requireActivity().packageName, null)
    })

    /**
     * Resets the view model flags, then moves through the checks. Missing permissions launch
     * permissionLauncher and stop here, Bluetooth off returns false from checkBluetoothEnabled and
     * stops, and GPS off asks for a location-settings change. Only when all three pass does
     * searchBLEDevices run.
     */
    fun setUpBLE() {
        viewModel.loading.value = false
        viewModel.success.value = true
        var allPermissionsGranted = false
        if (ViewUtils.hasPermissions(context, *getRequiredPermissions())) {
            Log.d("MainActivityViewModel", "All permissions granted")
            binding!!.turnPermissionOn.visibility = View.GONE
            allPermissionsGranted = true
        } else {
            binding!!.turnPermissionOn.visibility = View.VISIBLE
            permissionLauncher.launch(getRequiredPermissions())
        }
        if (allPermissionsGranted) {
            if (checkBluetoothEnabled()) {
                // Starting a scan also schedules DeviceSearchRunnable with argument 1 after 6000
                // ms. It shows the default loading indicator in edit mode, because the view is
                // hidden there, and loads the registered stations used by scanCallback.
                val searchBLEDevices = {
                    if (!isScanning) {
                        viewModel.success.value = false
                        viewModel.loading.value = false
                        handler.postDelayed(DeviceSearchRunnable(this,1), 6000)
                        if (viewModel.scanning.value == true) showDefaultLoading()
                        isScanning = true
                        binding!!.loadingAnimation.visibility = View.VISIBLE
                        foundDevices = ArrayList()
                        val scanSettings = ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                            .build()

                        // The filter list is empty, so every advertisement reaches scanCallback
                        // and the name check is done there.
                        val scanFilters = ArrayList<ScanFilter>()

                        m_bluetoothAdapter.bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback)
                        val email = AccountUtils.getAccountEmail(context);
                        alarmStations = DatabaseHelper.getInstance().soltaVoDAO.getAllAlarmStationsByEmail(email);
                    }
                }
                val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only the GPS provider is checked here; other location providers do not count.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    //show location prompt
                    val locationRequest = LocationRequest.create().apply {
                        interval =  3000
                        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    }
                    var builder = LocationSettingsRequest
                        .Builder().addLocationRequest(locationRequest)

                    builder.setAlwaysShow(true)

                    val result = LocationServices.getSettingsClient(requireContext())
                        .checkLocationSettings(builder.build())

                    // Only failure is handled; the prompt it may open is expected to report back
                    // through locationEnableLauncher.
                    result.addOnFailureListener(LocationResolutionFailureListener(this))
                } else {
                    Log.d("MainActivityViewModel", "Location service is active")
                    searchBLEDevices()
                }
            }
        }
    }

    /**
     * Taps are ignored while a scan is running. In normal mode, a registered device only shows a
     * toast. A device that is online, or whose status is not AVALIABLE, goes to the create screen
     * with its serial, IOT mode and parsed model type. The remaining devices go to the Wi-Fi
     * connection-mode screen. Edit mode always goes to that screen with EDITING_MODE set.
     */
    fun onDeviceSelected(item: BluetoothCentralDataModel) {
        if (!isScanning) {
            if (viewModel.scanning.value == false) {
                if (item.registered) {
                    Toast.makeText(
                        context,
                        requireContext().getString(R.string.bluetoothScan_alert_alreadyAdded),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // The !! holds because scanCallback stores only statuses that fromHexcode
                    // could map.
                    if (item.online || !BLEDeviceStatus.fromHexcode(item.status)!!.available.let {
                            when (it) {
                                BLEDeviceAvailability.AVALIABLE -> true
                                else -> false
                            }
                        }) {
                        val bundle = bundleOf(
                            Pair("SERIAL_NUMBER", item.serial),
                            Pair("CONNECTION_MODE", ConnectionMode.IOT.mode),
                            Pair("MODEL", parseModel(item.serial)!!.type),
                        )
                        findNavController().navigate(
                            R.id.action_selectSoltaVoModelFragment_to_createSoltaVoFragment,
                            bundle
                        )
                    } else {
                        val bundle = bundleOf(
                            "centralData" to item
                        )
                        findNavController().navigate(
                            R.id.action_selectSoltaVoModelFragment_to_bleWifiConnectionMode,
                            bundle
                        )
                    }
                }
            } else {
                val bundle = bundleOf(
                    "centralData" to item,
                    "EDITING_MODE" to true
                )
                findNavController().navigate(
                    R.id.action_searchBluetoothSoltaVoFragment_to_bleWifiConnectionMode,
                    bundle,
                    navOptions {
                        // Destinations above createSoltaVoFragment are popped, and that
                        // fragment stays on the stack.
                        popUpTo(R.id.createSoltaVoFragment) {
                            this.inclusive = false
                        }
                        anim {
                            this.enter = -1
                            this.exit = -1
                            this.popEnter = -1
                            this.popExit = -1
                        }
                    }
                )
            }
        }
    }

    /**
     * The binding is stored before the root is returned, so onViewCreated and every later callback
     * can reach the views.
     */
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        return SearchBluetoothSoltaVoBinding.inflate(inflater, container, false).let {
            binding = it
            it.root
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is non-null only between onCreateView and onDestroyView. Every binding!! here,
        // including those in launcher and handler callbacks, must run in that window.
        binding = null
    }

    /**
     * Removes any delayed DeviceSearchRunnable still pending so it cannot run after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Pending delayed work is cancelled and a running scan is stopped, with resumeScan recording
     * that it must restart. m_bluetoothAdapter is initialized here because isScanning is only set
     * after checkBluetoothEnabled has assigned it.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        if (isScanning) {
            m_bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
            isScanning = false
            resumeScan = true
        }
    }

    /**
     * The whole setUpBLE chain is re-run rather than only the scan, so permission, Bluetooth and
     * GPS changes made while paused are picked up.
     */
    override fun onResume() {
        super.onResume()
        if (resumeScan) {
            resumeScan = false
            setUpBLE()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scanning flag and errorMessage come from the navigation arguments. errorMessage
        // carries the serial that the edit-mode regex in scanCallback looks for.
        viewModel.scanning.value = arguments?.getBoolean("EDITING_MODE") ?: false
        viewModel.errorMessage.value = arguments?.getString("SERIAL_NUMBER")
        if (viewModel.scanning.value == true) {
            // In edit mode the layout is hidden and only the action bar title changes; progress
            // comes from the default loading indicator and alerts.
            binding!!.root.visibility = View.GONE
            (activity as AppCompatActivity?)!!.supportActionBar!!.title =
                getString(R.string.edit_wifi)
        }
        binding!!.apply {
            turnBLEOnBtn.setOnClickListener(BleWifiModeClickListener(this@SearchBluetoothSoltaVoFragment, 1))
            turnPermissionOnBtn.setOnClickListener(BleWifiConnectionClickListener(this@SearchBluetoothSoltaVoFragment, 1))

            val loadingAnimation: Animation = AnimationUtils.loadAnimation(
                requireActivity().applicationContext,
                R.anim.loading_rotation
            )
            loadingAnimation.interpolator = LinearInterpolator()
            animationBar.animation = loadingAnimation

            bluetoothSoltaVoRecyclerView.layoutManager = LinearLayoutManager(context)
            // Null items from the adapter are ignored; non-null items go through onDeviceSelected.
            adapter.onItemClickListener = {
                it?.let { model ->
                    onDeviceSelected(model)
                }
            }
            bluetoothSoltaVoRecyclerView.adapter = adapter
        }
        // Starts the permission, Bluetooth, GPS and scan chain as soon as the view is ready.
        setUpBLE()
    }

    companion object {
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        private val BLUETOOTH_SCAN_PERMISSIONS = arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        private val BLUETOOTH_PERMISSIONS = arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)

        /**
         * Location permissions are always requested. On Android 12 (API 31, S) and above,
         * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are added; on older versions, BLUETOOTH and
         * BLUETOOTH_ADMIN are added. The result is always four permissions.
         */
        fun getRequiredPermissions(): Array<String> {
            return arrayOf(
                *LOCATION_PERMISSIONS,
                *(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) BLUETOOTH_SCAN_PERMISSIONS else BLUETOOTH_PERMISSIONS)
            )
        }
    }
}
