/*
 * Routes a single View click to one of fifteen handlers chosen by kind: 0 through 13 each name one
 * branch, and every other value falls into the ZoneAdapter branch. owner and payload are untyped,
 * and each branch casts them to the pair it expects. The creator must pass them in the order that
 * branch reads: in kind 4 owner is the checkbox, and in kind 10 owner is the Partition and payload
 * the adapter. Most branches hand the payload to a callback on the adapter. Kinds 6 and 11 first
 * change a selection collection owned by the adapter, and kinds 9 and 12 open a PopupMenu whose
 * item clicks go to PopupItemClickListener with kind 3 or 4.
 */
package app.ui.click

import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.DataSkuDetails
import br.virtus.jfl.amiot.billing.ui.adapter.NewPlansDetailsAdapter
import br.virtus.jfl.amiot.billing.ui.adapter.SkuDetailsAdapter
import br.virtus.jfl.amiot.data.adapter.AlarmSystemAdapter
import br.virtus.jfl.amiot.data.adapter.HomeDeviceAdapter
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.Notification
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.CameraListAdapter
import br.virtus.jfl.amiot.ui.home.SoltaVoAdapter
import br.virtus.jfl.amiot.ui.notifications.NotificationAdapter
import br.virtus.jfl.amiot.ui.scheduledtasks.task.ScheduledTaskAdapter
import br.virtus.jfl.amiot.ui.tabfragment.alarm.SoltaVoAdapter as PartitionAdapter
import br.virtus.jfl.amiot.ui.tabfragment.association.CameraListAdapter as AssociationCameraAdapter
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersAdapter
import br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceAdapter
import br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneAdapter
import app.dialogs.LicenseAgreementDialog
import app.ui.devices.DvrAdapter

// Click listener shared by several adapters; [kind] selects which handler runs.
class ItemClickListener(
    private val kind: Int,
    private val owner: Any,
    private val payload: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A mismatched kind does not fail here; it shows up as a ClassCastException at the first
        // cast in whichever branch runs.
        when (kind) {
            0 -> { // NewPlansDetailsAdapter
                // passes the clicked plan to the adapter
                val adapter = owner as NewPlansDetailsAdapter
                val data = payload as DataSkuDetails
                adapter.toggleSelection(data)
            }
            1 -> { // SkuDetailsAdapter
                // passes the clicked plan to the adapter
                val adapter = owner as SkuDetailsAdapter
                // Same handling as kind 0; only the adapter type differs.
                val data = payload as DataSkuDetails
                adapter.toggleSelection(data)
            }
            2 -> { // AlarmSystemAdapter
                // notifies the item click listener
                val adapter = owner as AlarmSystemAdapter
                val station = payload as SoltaVo
                // The ?. call makes the click do nothing while onItemClickListener is null; the
                // same holds for the other optional callbacks below.
                adapter.onItemClickListener?.invoke(station)
            }
            3 -> { // HomeDeviceAdapter
                // notifies the item click listener
                val adapter = owner as HomeDeviceAdapter
                val device = payload as HomeDevice
                adapter.onItemClickListener?.invoke(device)
            }
            4 -> { // LicenseAgreementDialog
                // accept checkbox — enables the button / sets accepted by isChecked()
                val checkbox = owner as AppCompatCheckBox
                val dialog = payload as LicenseAgreementDialog
                @Suppress("UNUSED_VARIABLE")
                val scrolled = LicenseAgreementDialog.scrolledToBottom
                // A disabled checkbox changes nothing, so the button state and the accepted flag
                // stay as they were.
                if (checkbox.isEnabled) {
                    // binding!! throws if the dialog's binding is null, so this click must only
                    // arrive while the dialog's views are bound.
                    val binding1 = dialog.binding!!
                    val actionIcon = binding1.actionIcon as AppCompatButton
                    // The button follows the checkbox: checked enables it and sets accepted to
                    // true, unchecked disables it and sets accepted to false.
                    actionIcon.isEnabled = checkbox.isChecked
                    // accepted is written through the class rather than the dialog instance, so
                    // every LicenseAgreementDialog reads the value set here.
                    LicenseAgreementDialog.accepted = checkbox.isChecked
                }
            }
            5 -> { // DvrAdapter
                // forwards the row's device to the item (open) callback
                val adapter = owner as DvrAdapter
                val device = payload as Device
                adapter.onItemClick?.invoke(device)
            }
            6 -> { // CameraListAdapter
                // row tap toggles the camera in the selection set
                val adapter = owner as CameraListAdapter
                val device = payload as CameraInfo
                val retainedSelection1 = adapter.retainedSelection
                // contains and remove use CameraInfo equality, so that equality decides whether a
                // tap adds or removes the camera.
                if (retainedSelection1.contains(device)) {
                    retainedSelection1.remove(device)
                } else {
                    retainedSelection1.add(device)
                }
                // The callback gets null on both add and remove, so a listener must read
                // retainedSelection itself to learn the new selection.
                adapter.onDeviceSelected?.invoke(null)
            }
            7 -> { // SoltaVoAdapter
                // station click notifies the selection listener
                val adapter = owner as SoltaVoAdapter
                val station = payload as SoltaVo
                @Suppress("UNUSED_VARIABLE")
                val now = SoltaVoAdapter.lastClickTime
                adapter.onItemSelected?.invoke(station)
            }
            8 -> { // NotificationAdapter
                // notification row click forwards to the interface
                val adapter = owner as NotificationAdapter
                val notification = payload as Notification
                // clickListener is called without a null check, unlike the optional callbacks in
                // the other branches.
                adapter.clickListener.onNotificationClick(notification)
            }
            9 -> { // ScheduledTaskAdapter
                // 500ms debounce — opens the menu_task popup
                val adapter = owner as ScheduledTaskAdapter
                val task = payload as ScheduledTask
                // The value read from ScheduledTaskAdapter.lastTaskId is compared below as an
                // elapsedRealtime timestamp in milliseconds.
                val taskId = ScheduledTaskAdapter.lastTaskId
                val now = SystemClock.elapsedRealtime()
                // Debounce example: if the last popup opened at 10 000 ms, a tap at 10 300 ms
                // gives 300 < 500 and is ignored, while a tap at 10 600 ms opens the menu.
                if (now - taskId >= 500) {
                    val popupMenu = PopupMenu(adapter.context, view)
                    popupMenu.menuInflater.inflate(R.menu.menu_task, popupMenu.menu)
                    popupMenu.setOnMenuItemClickListener(
                        PopupItemClickListener(adapter, task, 3),
                    )
                    try {
                        popupMenu.show()
                    } catch (ex: Exception) {
                        Log.e("AssociatedUserRVAdapter", "An error was found in the onClick of the setShowPopupButtonListener method", ex)
                    }
                    // The timestamp is refreshed only when a popup was attempted, and after show()
                    // even if it threw, so the 500 ms window counts from the last opening, not
                    // from the last tap.
                    ScheduledTaskAdapter.lastTaskId = SystemClock.elapsedRealtime()
                }
            }
            10 -> { // PartitionAdapter
                // partitions without zones show a toast; otherwise the partition id is forwarded
                val partition = owner as Partition
                val adapter = payload as PartitionAdapter
                val viewType = PartitionAdapter.viewType
                // An empty zones list stops the click here with a toast and no callback.
                if (partition.zones.isEmpty()) {
                    Toast.makeText(adapter.context, adapter.context.resources.getString(R.string.no_zone_to_partition), Toast.LENGTH_SHORT).show()
                } else {
                    Log.v("-JFL-", "Partition adapter to Zones: ${partition.name}")
                    // Only the partition id leaves this branch; the listener never receives the
                    // Partition object.
                    adapter.adapterListener.onPartitionSelected(partition.id)
                }
            }
            11 -> { // AssociationCameraAdapter
                // row tap toggles the selected set up to maxSelectable,
                // rebinding all rows when the limit is reached or left
                val adapter = owner as AssociationCameraAdapter
                val cameraId = payload as String
                val selectedCameras1 = adapter.selectedCameras
                val isSelected = selectedCameras1.contains(cameraId)
                val maxSelectable = adapter.maxSelectable
                if (isSelected) {
                    selectedCameras1.remove(cameraId)
                    // Example with maxSelectable 3: removing one of three selected cameras leaves
                    // 2, which equals 3 − 1, so all rows are rebound to leave the limit state;
                    // removing from 2 leaves 1 and skips the rebind.
                    if (selectedCameras1.size == (maxSelectable - 1)) {
                        adapter.notifyDataSetChanged() // limit no longer reached
                    }
                } else if (selectedCameras1.size < maxSelectable) {
                    selectedCameras1.add(cameraId)
                    // Example with maxSelectable 3: adding a camera to 2 selected makes 3, so all
                    // rows are rebound to show the limit; adding to 1 makes 2 and skips the
                    // rebind.
                    if (selectedCameras1.size == maxSelectable) {
                        adapter.notifyDataSetChanged() // limit reached
                    }
                }
                // Fires with null on every tap, whether the selection changed or not.
                adapter.onItemClickListener?.invoke(null)
            }
            12 -> { // SoltaVoUsersAdapter
                // 500ms popup-opening guard — opens menu_generic with the per-user popup listener
                val adapter = owner as SoltaVoUsersAdapter
                val user = payload as SoltaVoUser
                val idCounter = SoltaVoUsersAdapter.idCounter
                // Same 500 ms guard as kind 9, but kept in SoltaVoUsersAdapter.idCounter; for
                // example, an opening at 20 000 ms blocks taps until 20 500 ms.
                if (SystemClock.elapsedRealtime() - idCounter >= 500) {
                    val popupMenu = PopupMenu(adapter.context, view)
                    popupMenu.menuInflater.inflate(R.menu.menu_generic, popupMenu.menu)
                    popupMenu.setOnMenuItemClickListener(
                        PopupItemClickListener(adapter, user, 4),
                    )
                    try {
                        popupMenu.show()
                    } catch (ex: Exception) {
                        Log.e("AssociatedUserRVAdapter", "An error was found in the onClick of the setShowPopupButtonListener method", ex)
                    }
                    // Refreshed only inside the guard, after show(), even if show() threw.
                    SoltaVoUsersAdapter.idCounter = SystemClock.elapsedRealtime()
                }
            }
            13 -> { // DeviceAdapter
                // row click passes the device's code number and name to the listener
                val adapter = owner as DeviceAdapter
                val device = payload as FireDevice
                // listener is optional, so the tap is ignored while it is null.
                adapter.listener?.onCameraSelected(device.codeNumber, device.name)
            }
            else -> { // ZoneAdapter
                // row click passes the zone's code number and name to the listener
                val adapter = owner as ZoneAdapter
                // Any kind outside 0–13 reaches this branch, so owner must be a ZoneAdapter and
                // payload a Zone or the casts throw.
                val feature = payload as Zone
                // viewModel is optional; while it is null the tap does nothing.
                adapter.viewModel?.onCameraSelected(feature.codeNumber, feature.name)
            }
        }
    }
}
