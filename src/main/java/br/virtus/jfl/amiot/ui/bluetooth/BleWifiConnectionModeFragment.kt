/*
 * Builds a screen with two choices, useLocationView and manuallyView, each wired to a click
 * listener that receives this fragment. When the view is created, it reads editing mode and a
 * required centralData parcelable from the arguments, sets the action bar title, and tries to read
 * the phone's connected Wi-Fi SSID. useLocationView is enabled only when a quoted SSID was read.
 * Reading the SSID needs fine location and Wi-Fi state permissions. If either is missing, a
 * permission request is launched, and its callback retries the read once all are granted.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import org.koin.core.annotation.KoinInternalApi
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.amiot.utils.ViewUtils

import br.virtus.jfl.amiot.databinding.FragmentBleWifiConnectionModeBinding

import org.koin.android.ext.android.getKoinScope

class BleWifiConnectionModeFragment : Fragment() {
    @OptIn(KoinInternalApi::class)
    val viewModel: BleWifiConnectionModeViewModel by lazy {
        // The view model is resolved from the Koin scope on first access, not when the fragment is
        // created.
        getKoinScope().get<BleWifiConnectionModeViewModel>()
    }

    /**
     * Stays null until a quoted SSID is read, and is reset to null when the reported SSID is a
     * placeholder.
     */
    var ssid: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView, so the !! uses below must run while
     * the view exists.
     */
    private var binding: FragmentBleWifiConnectionModeBinding? = null
    var centralData:  BluetoothCentralDataModel? =  null

    companion object {
        val WIFI_PERMISSIONS = arrayOf(
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_WIFI_STATE
        )
    }

    // Reads the SSID after the request only when every permission was granted
    private val permissionLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()) { results ->
            if (results.values.all { it }) loadWifiSsid()
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBleWifiConnectionModeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * With permissions missing, this returns after launching the request. The launcher callback
     * calls it again only if every permission was granted, so a denial leaves ssid and
     * useLocationView untouched.
     */
    fun loadWifiSsid() {
        if (!ViewUtils.hasPermissions(context, *WIFI_PERMISSIONS)) {
            permissionLauncher.launch(WIFI_PERMISSIONS)
        } else {
            Log.d("MainActivityViewModel", "All location permissions granted")
            // context!! throws if the fragment is not attached when this runs.
            val wifiManager = context!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            val wifiSSID = wifiInfo.ssid
            // A connected SSID is reported wrapped in quotes; an unquoted value is a placeholder
            ssid = if (wifiSSID != null && wifiSSID.length >= 2 && wifiSSID.startsWith("\"") && wifiSSID.endsWith("\""))
                // For example, a reported SSID of "Home" with its quotes becomes Home.
                wifiSSID.substring(1, wifiSSID.length - 1) else null
            binding!!.useLocationView.isEnabled  = ssid != null
            ssid?.let { Log.d("MainActivityViewModel", it) }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Editing mode defaults to false when there are no arguments or the key is absent.
        viewModel.editingMode.value = arguments?.getBoolean("EDITING_MODE", false) ?: false
        // Without arguments, centralData, the title and the SSID read are all skipped, and
        // useLocationView keeps its layout default.
        arguments?.let { bundle ->
            centralData = bundle.getParcelable("centralData")!!
            val title = if (viewModel.editingMode.value == true)
                // In editing mode the title is the edit string; otherwise it is the central's
                // name. centralData must be present, or the !! throws.
                getString(R.string.edit_wifi) else centralData!!.name

            (activity as MainActivity).supportActionBar!!.setTitle(title)
            loadWifiSsid()
        }

        // Both listeners are constructed with this fragment and 0.
        binding!!.useLocationView.setOnClickListener(BleWifiConnectionClickListener(this, 0))
        binding!!.manuallyView.setOnClickListener(BleWifiModeClickListener(this, 0))

    }
}
