/*
 * Routes a View click to one of five handlers chosen by kind: 0 to 3 each name a branch, and every
 * other value runs the PgmAdapter branch. The untyped owner, payload and argument are cast per
 * branch, and their roles differ: in kinds 0 and 1 owner is a view holder and payload the adapter,
 * elsewhere owner is the adapter. Kinds 0, 1 and 3 open a PopupMenu anchored on the clicked view
 * and pass its item clicks to PopupItemClickListener with kinds 0, 1 and 2. Kind 2 toggles the
 * adapter's selection of serial numbers, and the fallback forwards camera channel numbers.
 */
package app.ui.click

import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.adapter.CompanyAssociationAdapter
import br.virtus.jfl.amiot.billing.ui.adapter.EmployeeAdapter
import br.virtus.jfl.amiot.data.adapter.BindCameraIpViewAdapter
import br.virtus.jfl.amiot.data.service.Association
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.Employee
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.ui.home.SoltaVoAdapter
import br.virtus.jfl.amiot.ui.home.HomeFragment
import br.virtus.jfl.amiot.ui.home.PopupDismissListener
import br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmAdapter
import kotlin.jvm.internal.Ref
import programming.SoltaVoSession

// Click listener shared by several adapters; [kind] selects which handler runs.
class MultiClickListener(
    private val owner: Any,
    private val kind: Int,
    private val payload: Any,
    private val argument: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> { // CompanyAssociationAdapter
                // opens popup; selected menu removes the mapping
                val menuButton = (owner as CompanyAssociationAdapter.CompanyAssociationViewHolder).menuButton
                val adapter = payload as CompanyAssociationAdapter
                val item = argument as Association
                // The holder's menuButton only supplies the context; the popup is anchored on the
                // view that received the click.
                val popup = PopupMenu(menuButton.context, view)
                popup.menuInflater.inflate(R.menu.menu_remove, popup.menu)
                popup.setOnMenuItemClickListener(
                    PopupItemClickListener(adapter, item, 0),
                )
                try {
                    popup.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> { // EmployeeAdapter
                // opens popup; selected menu dispatches onMenuClick / onItemClick
                val menuButton = (owner as EmployeeAdapter.EmployeeViewHolder).menuButton
                val adapter = payload as EmployeeAdapter
                val employee = argument as Employee
                // Same pattern as kind 0, with menu_home_device and PopupItemClickListener kind 1.
                val popup = PopupMenu(menuButton.context, view)
                popup.menuInflater.inflate(R.menu.menu_home_device, popup.menu)
                popup.setOnMenuItemClickListener(
                    PopupItemClickListener(adapter, employee, 1),
                )
                try {
                    popup.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 -> { // BindCameraIpViewAdapter
                // list item click — multi-select by serial, notify listener
                val adapter = owner as BindCameraIpViewAdapter
                val device = payload as Device
                val holder = argument as BindCameraIpViewAdapter.DVRViewHolder
                // Selection is keyed by serial number, so two Device objects with the same serial
                // share one selected state.
                if (adapter.devicesSelected.contains(device.serialNumber)) {
                    adapter.devicesSelected.remove(device.serialNumber)
                    // The checkbox is set directly on this holder, and then notifyDataSetChanged
                    // asks the adapter to rebind every row.
                    holder.dvrSelectedBox.isChecked = false
                } else {
                    adapter.devicesSelected.add(device.serialNumber)
                    holder.dvrSelectedBox.isChecked = true
                }
                // The listener receives the adapter's own collection, not a copy, so later toggles
                // change what it holds.
                adapter.itemClickListener?.invoke(adapter.devicesSelected)
                adapter.notifyDataSetChanged()
            }
            3 -> { // SoltaVoAdapter — overflow (popup)
                // 500ms guard against repeated clicks; opens the station action popup otherwise
                val adapter = owner as SoltaVoAdapter
                val holder = payload as SoltaVoAdapter.StationViewHolder
                val station = argument as SoltaVo
                // A null lastClickTime counts as 0. A click within 500 ms of the last opening
                // returns before the UI is paused or anything changes.
                if (SystemClock.elapsedRealtime() - (SoltaVoAdapter.lastClickTime ?: 0L) < 500) return
                // The cast throws if fragment is anything other than a HomeFragment; a null
                // fragment skips the pause.
                adapter.fragment?.let { (it as HomeFragment).uiUpdatesPaused = true } // lock UI updates while the popup is open
                Log.d("POPUP Opened ", "UI Locked")
                val popup = PopupMenu(holder.overflowButton.context, view)
                popup.menuInflater.inflate(R.menu.menu_stations, popup.menu)
                val count = popup.menu.size()
                // While the session is connected and this row's connect button is gone, every item
                // is disabled and no item listener is attached, so the menu shows but does
                // nothing.
                if (SoltaVoSession.getInstance().isConnected && holder.connectButton.visibility == View.GONE) {
                    for (i in 0 until count) {
                        popup.menu.getItem(i).isEnabled = false
                    }
                } else {
                    for (i in 0 until count) {
                        popup.menu.getItem(i).isEnabled = true
                    }
                    popup.setOnMenuItemClickListener(
                        PopupItemClickListener(adapter, station, 2),
                    )
                }
                popup.show()
                popup.setOnDismissListener(PopupDismissListener(adapter))
                // Unlike the popups in ItemClickListener, show() is not wrapped in try here, so an
                // exception from it skips this timestamp update.
                SoltaVoAdapter.lastClickTime = SystemClock.elapsedRealtime()
            }
            else -> { // PgmAdapter
                // forwards the station's video devices and the selected channel numbers
                val adapter = owner as PgmAdapter
                val pgm = payload as Pgm
                // Ref.ObjectRef is a mutable box, so element is read at click time and reflects
                // whichever list was last assigned to it.
                val channels = argument as Ref.ObjectRef<ArrayList<String>>
                // A null device list becomes an empty ArrayList. Each channel loses its cam_
                // prefix and is parsed, so cam_3 becomes 3, and a name that is not numeric after
                // stripping throws NumberFormatException.
                adapter.cameraCallback?.invoke(
                    pgm.soltaVo.associatedVideoDevices ?: ArrayList(),
                    channels.element.map { it.removePrefix("cam_").toInt() },
                )
            }
        }
    }
}
