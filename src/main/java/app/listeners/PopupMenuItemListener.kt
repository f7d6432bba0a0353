/*
 * Dispatches popup-menu item presses to one of three adapters, with kind deciding how payload and
 * target are cast: 0 for a HomeDevice in HomeDeviceAdapter, 1 for a Device in DvrAdapter, and
 * anything else for a Holiday in HolidayAdapter. DeviceMenuClickListener builds the first two
 * kinds.
 */
package app.listeners

import android.util.Log
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.adapter.HomeDeviceAdapter
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.HomeDevice
import app.ui.devices.DvrAdapter
import br.virtus.jfl.amiot.ui.scheduledtasks.holiday.HolidayAdapter

class PopupMenuItemListener : PopupMenu.OnMenuItemClickListener {
    val payload: Any?
    val target: RecyclerView.Adapter<*>
    val kind: Int

    /**
     * Payload and target must match the kind, or onMenuItemClick fails with ClassCastException
     * when a menu item is pressed.
     */
    constructor(target: RecyclerView.Adapter<*>, payload: Any?, kind: Int) {
        this.payload = payload
        this.target = target
        this.kind = kind
    }

    /**
     * Passes the pressed menu item on to the adapter's callbacks.
     * @param item The menu item that was pressed

     * @return Always false, the click is not consumed
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                val homeDevice = payload as HomeDevice
                val homeAdapter = target as HomeDeviceAdapter
                // Item ids other than edit and delete fall through with no action, and null
                // callbacks are skipped.
                when (item.itemId) {
                    R.id.home_device_menu_edit -> homeAdapter.onEditItemListener?.invoke(homeDevice)
                    R.id.home_device_menu_delete -> homeAdapter.onDeleteClickListener?.invoke(homeDevice)
                }
            }

            1 -> {
                val item1 = payload as Device
                val holidayAdapter = target as DvrAdapter
                when (item.itemId) {
                    R.id.dvr_menu_edit -> holidayAdapter.onMenuClick?.invoke(item1)
                    R.id.dvr_menu_delete -> holidayAdapter.onDeleteClick?.invoke(item1)
                }
            }

            else -> {
                val item2 = payload as Holiday
                val holidayAdapter = target as HolidayAdapter
                val itemId = item.getItemId()
                val listener = holidayAdapter.listener

                // Here the adapter's listener is called directly rather than through a nullable
                // invoke; ids other than edit and remove do nothing.
                if (itemId == R.id.menu_edit_item) {
                    listener.onEditClick(item2)
                } else if (item.getItemId() == R.id.menu_remove_item) {
                    Log.i("ChildRVAdapter", "onMenuItemClick: " + item2.name)
                    listener.onRemoveClick(item2)
                }
            }
        }
        return false
    }
}
