/*
 * Handles clicks on device rows for three adapters, with kind picking how the untyped first,
 * second and third fields are cast. Kind 0 toggles single selection in a BindCFTVViewAdapter. Kind
 * 1 opens the home-device popup menu, and any other kind opens the DVR popup menu. Both menus hand
 * item presses to PopupMenuItemListener with its own kind 0 or 1.
 */
package app.listeners

import android.view.View
import android.widget.PopupMenu
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.BindCFTVViewAdapter
import br.virtus.jfl.amiot.data.adapter.HomeDeviceAdapter
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.HomeDevice
import app.ui.devices.DvrAdapter

class DeviceMenuClickListener : View.OnClickListener {

    val first: Any?
    val second: Any?
    val third: Any?
    val kind: Int

    /**
     * Stores the arguments positionally, and their meaning depends on kind, so callers must pass
     * them in the order the matching branch casts; in kind 0 the root slot carries the adapter and
     * the adapter slot carries the holder.
     */
    constructor(root: Any?, kind: Int, item: Any?, adapter: Any?) {
        this.first = root
        this.second = item
        this.third = adapter
        this.kind = kind
    }

    /**
     * Fixes kind 2 for the DVR list, passing the holder as first and the adapter as third.
     */
    constructor(holder: DvrAdapter.DvrViewHolder, adapter: DvrAdapter, device: Device) : this(holder, 2, device, adapter)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val device = second as Device
                val adp = first as BindCFTVViewAdapter
                val holder = third as BindCFTVViewAdapter.DVRViewHolder
                val selectedSerial = adp.selectedSerial
                // Case-sensitive match: clicking the already selected serial clears the selection
                // and reports null. Any other device becomes the sole selection, and the list
                // rebinds to redraw its checkboxes.
                if (selectedSerial != null && selectedSerial.equals(device.serialNumber, false)) {
                    holder.dvrSelectedBox.isChecked = false
                    adp.selectedSerial = null
                    adp.onItemClickListener?.invoke(null)
                } else {
                    adp.selectedSerial = device.serialNumber
                    adp.onItemClickListener?.invoke(device)
                    adp.notifyDataSetChanged()
                }
            }

            1 -> {
                val homeDevice = third as HomeDevice
                val deviceAdp = second as HomeDeviceAdapter
                val hvH = first as HomeDeviceAdapter.HomeDeviceViewHolder
                val homePoupMenu = PopupMenu(hvH.deviceMenu.context, v)
                homePoupMenu.menuInflater.inflate(R.menu.menu_home_device, homePoupMenu.menu)
                homePoupMenu.setOnMenuItemClickListener(PopupMenuItemListener(deviceAdp, homeDevice, 0))
                try {
                    homePoupMenu.show()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            else -> {
                val device = second as Device
                val deviceAdapter = third as DvrAdapter
                val viewHolder = first as DvrAdapter.DvrViewHolder
                val deviceMenu = PopupMenu(viewHolder.menuButton.context, v)
                deviceMenu.menuInflater.inflate(R.menu.menu_dvr, deviceMenu.menu)
                deviceMenu.setOnMenuItemClickListener(PopupMenuItemListener(deviceAdapter, device, 1))
                try {
                    deviceMenu.show()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }
}
