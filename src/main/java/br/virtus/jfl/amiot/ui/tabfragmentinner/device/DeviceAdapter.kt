/*
 * Lists a zone's fire devices in a RecyclerView, one row each with name, serial, status and a
 * camera control. addDevices appends only registered devices. onBindViewHolder then decides for
 * each row whether to show the zones icon, using selectedSoltaVo's associated video devices and
 * the names stored in zoneCameras under "zoneDevice_" plus the device code number.
 * selectionEnabled switches rows to a camera-selection button that reports to listener, while the
 * icon sends camera names to cameraSelectionCallback. addDevices and the property setters never
 * notify the adapter, so callers must refresh it after changing them.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.device

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.amiot.utils.FireDeviceTextView
import br.virtus.jfl.amiot.databinding.DeviceItemBinding

class DeviceAdapter(
    val zoneCameras: MutableMap<String, ArrayList<String>>,
    val listener: CameraSelectionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount and onBindViewHolder read this list. addDevices only appends to it and never
     * clears it, so repeated calls add devices again.
     */
    val devices = ArrayList<FireDevice>()
    var cameraNames: List<String>? = null
    var selectedSoltaVo: SoltaVo? = null
    var cameraSelectionCallback: ((List<String>, List<Int>) -> Unit)? = null
    var selectionEnabled = false

    interface CameraSelectionListener {
        fun onCameraSelected(position: Int, name: String)
    }

    fun addDevices(devices: List<FireDevice>) {
        for (fireDevice in devices) {
            if(fireDevice.status != FireDeviceStatus.NOT_REGISTERED) {
                this.devices.add(fireDevice)
            }
        }
    }

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DeviceViewHolder
        val fireDevice = devices[position]

        viewHolder.nameView.text = fireDevice.name
        viewHolder.serialView.text = fireDevice.serial
        viewHolder.statusView.setTextAndBackgroundColor(fireDevice)
        var showZoneCamera = false

        // Zone cameras are considered only when the SoltaVo has at least one associated video
        // device, that is, when the joined string is not blank. A null SoltaVo leaves
        // showZoneCamera false.
        val sensors = selectedSoltaVo?.getAssociatedVideoDevices()?.joinToString()
        sensors?.let { sensorList ->
            if (sensorList.isNotBlank()) {
                showZoneCamera = true
            }
        }

        val cameraButton = viewHolder.cameraButton
        val zonesIcon = viewHolder.zonesIcon
        if(!showZoneCamera) {
            zonesIcon.visibility = View.GONE
        }else {

            // The key format matches the name the listener receives; for example, code number 3
            // gives "zoneDevice_3".
            val id = "zoneDevice_"+fireDevice.code.number
            val cameras = zoneCameras[id] != null

            val cameraNames = if(cameras) zoneCameras[id] else ArrayList()
            // A missing entry counts as empty, so the button shows the none string and the icon
            // stays hidden and disabled.
            if (cameraNames!!.isEmpty()) {
                zonesIcon.isEnabled = false
                zonesIcon.visibility = View.GONE
                cameraButton.text =
                    AMApplication.AppUtils.getAppContext().getString(R.string.none)
                cameraButton.setTextColor(
                    AMApplication.AppUtils.getAppContext().resources
                        .getColor(R.color.text_second_color)
                )
            }else {

                Log.d("DeviceAdapter","set buttonOpenCamera VISIBLE")
                zonesIcon.visibility = View.VISIBLE
                zonesIcon.isEnabled = true
                // The count serves both to pick the plural form and as its format argument; for
                // example, two names produce the plural text for 2.
                cameraButton.text = AMApplication.AppUtils.getAppContext().resources
                    .getQuantityString(R.plurals.cameras, cameraNames.size, cameraNames.size)
                cameraButton.setTextColor(
                    AMApplication.AppUtils.getAppContext().resources
                        .getColor(R.color.blue)
                )
                zonesIcon.setOnClickListener {
                    // The click passes the names captured at bind time, not a later zoneCameras
                    // update, and always sends an empty second list.
                    cameraSelectionCallback?.invoke(cameraNames, emptyList())
                }
            }
        }

        // This runs after the zone-camera block, so in selection mode the icon is hidden whatever
        // was set above.
        if (selectionEnabled) {
            viewHolder.statusView.visibility = View.VISIBLE
            cameraButton.visibility = View.VISIBLE
            zonesIcon.visibility = View.GONE
            // The position is looked up at click time with indexOf, which gives the first equal
            // device, or -1 if it is no longer in the list.
            cameraButton.setOnClickListener {
                // lets the listener pick the cameras for this device's zone
                listener?.onCameraSelected(
                    devices.indexOf(fireDevice),
                    "zoneDevice_" + fireDevice.code.number
                )
            }
        } else {
            // Both branches set visibility explicitly because recycled holders keep the previous
            // row's state.
            cameraButton.visibility = View.GONE
            viewHolder.statusView.visibility = View.VISIBLE
        }
    }


    /**
     * The view type is ignored; every row inflates DeviceItemBinding, and onBindViewHolder casts
     * the holder back to DeviceViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val notificationItemBinding =
            DeviceItemBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false)
        return DeviceViewHolder(notificationItemBinding)
    }

    class DeviceViewHolder(binding: DeviceItemBinding) : RecyclerView.ViewHolder(
        binding.root) {
        val nameView: TextView = binding.name
        val serialView: TextView = binding.serial
        val statusView: FireDeviceTextView = binding.status
        val cameraButton: AppCompatButton = binding.btCameraSelection
        val zonesIcon: ImageView = binding.ivCameraZones

    }
}
