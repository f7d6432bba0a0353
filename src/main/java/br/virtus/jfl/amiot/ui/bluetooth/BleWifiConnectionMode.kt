/*
 * Shows the connection-mode choice for a Bluetooth central passed in the fragment arguments, and
 * titles the action bar with the central's name. When arguments are present, it checks the
 * location and Wi-Fi state permissions. If any is missing, it launches a permission request;
 * otherwise it reads the current Wi-Fi SSID and enables the use-location option only when an SSID
 * was found. The binding exists only from onCreateView to onDestroyView, and the two options pass
 * the fragment to their click listeners with codes 1 and 2.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import actions.ManuallyClickListener
import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import clicks.UseLocationClickListener
import br.virtus.jfl.amiot.databinding.FragmentBleWifiConnectionModeBinding
import permissions.hasAllPermissions
import results.PermissionResultCallback
import br.virtus.jfl.amiot.MainActivityViewModel

class BleWifiConnectionMode : Fragment() {

    /**
     * This is set up as a field initializer so that it exists before the fragment is created,
     * which registerForActivityResult requires; results go to PermissionResultCallback with code
     * 1.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            PermissionResultCallback(this, 1)
        )

    //****************************************
    // Location Access Permissions
    //****************************************
    private fun loadWifiSsid() {
        // The spread operator passes each entry of LOCATION_PERMISSIONS as a separate argument. If
        // any permission is missing, the request is launched and ssid keeps its previous value.
        if (!hasAllPermissions(context, *LOCATION_PERMISSIONS)) {
            permissionLauncher.launch(LOCATION_PERMISSIONS)
        } else {
            Log.d("MainActivityViewModel", "All location permissions granted")
            val wm = context!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wm.connectionInfo
            // A connected SSID is reported wrapped in quotes; an unquoted value is a placeholder
            val wifiSSID = wifiInfo.ssid
            // For example, "\"HomeNet\"" becomes HomeNet, while an unquoted value becomes null.
            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0), which would throw.
            ssid = if (wifiSSID != null && wifiSSID.length >= 2 && wifiSSID.startsWith("\"") && wifiSSID.endsWith("\""))
                wifiSSID.substring(1, wifiSSID.length - 1) else null
            // Without an SSID the use-location option is disabled; on the permission-request path
            // its enabled state is left as it was.
            binding.useLocationView.isEnabled = ssid != null
            ssid?.let {
                Log.d("MainActivityViewModel", it)
            }
        }
    }

    // L I F E C Y C L E
    //****************************************************************************************
    // View model
    //****************************************************************************************
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
    }

    // L I F E C Y C L E
    //****************************************************************************************
    // Creation & binding
    //****************************************************************************************
    private var _binding: FragmentBleWifiConnectionModeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws NullPointerException.
     */
    private val binding get() = _binding!!
    private var centralData: BluetoothCentralDataModel? = null
    private var ssid: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_ble_wifi_connection_mode, container, false)
        _binding = FragmentBleWifiConnectionModeBinding.bind(view)
        return view
    }


    // L I F E C Y C L E
    //****************************************************************************************
    // Destruction
    //****************************************************************************************
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference drops the old view hierarchy while the fragment instance lives
        // on; any later use of binding throws.
        _binding = null
    }


    // L I F E C Y C L E
    //****************************************************************************************
    // View creation
    //****************************************************************************************
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // This throws if the arguments exist but lack a "centralData" parcelable. The title
            // and the SSID lookup run only when arguments were supplied.
            centralData = it.getParcelable<BluetoothCentralDataModel>("centralData")!!
            (activity as MainActivity).supportActionBar!!.title = centralData!!.name
            loadWifiSsid()
        }
        // The listeners are attached on each view creation because every onCreateView makes a new
        // binding with new views.
        binding.useLocationView.setOnClickListener(UseLocationClickListener(this, 1))
        binding.manuallyView.setOnClickListener(ManuallyClickListener(this, 2))
    }

    companion object {
        val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE
        )
    }
}
