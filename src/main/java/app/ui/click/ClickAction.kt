/*
 * Routes a view click to the branch for its integer code. Each branch casts target and extra to
 * the types it expects, so a code paired with objects of the wrong types throws
 * ClassCastException. Handlers share state only through statics: HolidayAdapter.lastClickTime
 * throttles popup menus, and the search flow writes SearchDialog's static title, message and state
 * before showing the dialog.
 */
package app.ui.click

import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.widget.AppCompatButton
import app.dialogs.SearchDialog
import app.listeners.PopupMenuItemListener
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.DataSkuDetails
import br.virtus.jfl.amiot.billing.ui.adapter.NewPlansDetailsAdapter
import br.virtus.jfl.amiot.billing.ui.adapter.SkuDetailsAdapter
import br.virtus.jfl.amiot.data.service.UDPService
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.Notification
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.TaskCommandType
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.notifications.NotificationAdapter
import br.virtus.jfl.amiot.ui.scheduledtasks.holiday.HolidayAdapter
import br.virtus.jfl.amiot.ui.scheduledtasks.task.TaskCommandAdapter
import br.virtus.jfl.amiot.ui.selectalarmstationmodel.SelectSoltaVoModelFragment
import br.virtus.jfl.amiot.ui.tabfragment.pgm.PgmAdapter
import br.virtus.jfl.amiot.ui.tabfragmentinner.device.DeviceAdapter
import br.virtus.jfl.amiot.ui.tabfragmentinner.zone.ZoneAdapter
import programming.SoltaVoSession

// Shared click listener; [action] selects which handler runs on [target] with [extra].
internal class ClickAction(
    private val action: Int,
    private val target: Any,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Company association rows have no click action.
            }
            // Codes 1 and 2 do the same toggle on two different adapter types, with the same
            // DataSkuDetails extra.
            1 ->
                (target as NewPlansDetailsAdapter).toggleSelection(extra as DataSkuDetails)
            2 ->
                (target as SkuDetailsAdapter).toggleSelection(extra as DataSkuDetails)
            // Cancelling runs in this order: the dialog's listener is told first, then the shared
            // session stops authenticating, its callback is cleared, the network is released, and
            // the dialog closes last.
            3 -> {
                val dialog = target as ConnectingDialog
                val button = extra as AppCompatButton
                dialog.cancelListener?.onCancel()
                val session = SoltaVoSession.getInstance()
                session.setAuthenticating(false)
                // A failure while clearing the callback is only logged, so the network release and
                // dismiss below still run.
                try {
                    session.connection.authenticationCallback = null
                } catch (e: Exception) {
                    Log.e("y2.b", "cancelUserAuthentication: ", e)
                }
                NetworkUtils.release(button.context)
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    Log.e("br.virtus.jfl.amiot.ui.dialogs.g", "onClick: ", e)
                }
            }
            4 ->
                (target as NotificationAdapter).clickListener.onNotificationClick(extra as Notification)
            5 -> {
                val adapter = target as HolidayAdapter
                val holiday = extra as Holiday
                // Ignore clicks within 500 ms of the last handled one.
                if (SystemClock.elapsedRealtime() - HolidayAdapter.lastClickTime >= 500L) {
                    // Example: if the last handled click was at 10 000 ms, a click at 10 300 ms is
                    // dropped and one at 10 600 ms opens the menu.
                    val menu = PopupMenu(adapter.context, v)
                    menu.menuInflater.inflate(R.menu.menu_generic, menu.menu)
                    // The menu's item clicks go to a listener built from this adapter, this
                    // holiday and the code 2.
                    menu.setOnMenuItemClickListener(PopupMenuItemListener(adapter, holiday, 2))
                    try {
                        menu.show()
                    } catch (e: Exception) {
                        Log.e(
                            "AssociatedUserRVAdapter",
                            "An error was found in the onClick of the setShowPopupButtonListener method",
                            e
                        )
                    }
                    // The timestamp is set even when show threw, so a failed popup still starts a
                    // new 500 ms window; it is shared by every HolidayAdapter.
                    HolidayAdapter.lastClickTime = SystemClock.elapsedRealtime()
                }
            }
            6 ->
                (target as TaskCommandAdapter).onCommandSelected?.invoke(extra as TaskCommandType)
            7 -> {
                val fragment = target as SelectSoltaVoModelFragment
                val button = extra as AppCompatButton
                // The search button is disabled here and re-enabled only in the not-connected
                // branch below.
                button.isEnabled = false
                fragment.searchResults.clear()
                // Network type 1 is read with !!, so a null NetworkInfo throws here, outside the
                // try below. When connected, the UDP service gets the fragment's udpReceiver;
                // otherwise the search button is enabled again.
                if ((AMApplication.instance.getSystemService("connectivity") as ConnectivityManager)
                        .getNetworkInfo(1)!!.isConnected
                ) {
                    val intent = Intent(fragment.context, UDPService::class.java)
                    intent.putExtra("nameTag", "UDPService")
                    // The fragment's udpReceiver is put into the intent under receiverTag, so the
                    // started service is given it.
                    intent.putExtra("receiverTag", fragment.udpReceiver)
                    fragment.context?.startService(intent)
                } else {
                    // binding!! throws if the fragment's view binding is null.
                    val binding = fragment.binding!!
                    (binding.btSearchAlarmStations as AppCompatButton).isEnabled = true
                }
                try {
                    val searchDialog = SearchDialog()
                    fragment.searchDialog = searchDialog
                    searchDialog.setStyle(0, R.style.CustomAlertDialog)
                    // Connectivity is read again, this time inside the try, so a null NetworkInfo
                    // here is logged rather than thrown.
                    if (!(AMApplication.instance.getSystemService("connectivity") as ConnectivityManager)
                            .getNetworkInfo(1)!!.isConnected
                    ) {
                        val message = fragment.getString(R.string.to_locate_plants_necessary_to_be_connect_to_wifi)
                        val title = fragment.getString(R.string.wifi_disconnected)
                        // The static fields are set before show so the dialog opened below carries
                        // the Wi-Fi message; when connected they keep whatever values they had.
                        SearchDialog.state = 2
                        SearchDialog.titleText = title
                        SearchDialog.messageText = message
                    }
                    searchDialog.show(fragment.requireActivity().supportFragmentManager, "")
                } catch (e: Exception) {
                    Log.e(fragment.logTag, "searchAlarmStations: ", e)
                }
            }
            8 -> {
                // The callback receives the PGM's code number and its name; with no listener set,
                // nothing happens.
                val pgm = extra as Pgm
                (target as PgmAdapter).listener?.onCameraSelected(
                    pgm.code.number,
                    pgm.name
                )
            }
            9 -> {
                val adapter = target as DeviceAdapter
                val channels = extra as ArrayList<String>
                // The callback gets the selected device's associated video devices, or an empty
                // list when none is selected, plus the channel numbers.
                adapter.cameraSelectionCallback?.invoke(
                    adapter.selectedSoltaVo?.associatedVideoDevices
                        ?: arrayListOf(),
                    channels.map {
                        // Example: "cam_3" gives 3 and "12" gives 12; anything that is not a
                        // number after the prefix throws NumberFormatException.
                        Integer.parseInt(it.removePrefix("cam_"))
                    }
                )
            }
            10 -> {
                val adapter = target as ZoneAdapter
                val zone = extra as Zone
                val soltaVoZone = adapter.soltaVo?.getZoneById(zone.id)
                // The listener is called only when the zone has at least one fire device whose
                // status is not NOT_REGISTERED. A null soltaVo, zone or device list, or an empty
                // list, makes the test false.
                if (soltaVoZone?.fireDevices?.any {
                        it.status != FireDeviceStatus.NOT_REGISTERED
                    } == true) {
                    adapter.switchListener.onZoneClicked(zone.id)
                }
            }
            else -> {
                // Every code not matched above, negatives included, lands here. It does the code 9
                // work using the ZoneAdapter's soltaVo and selectionCallback.
                val adapter = target as ZoneAdapter
                val channels = extra as ArrayList<String>
                adapter.selectionCallback?.invoke(
                    adapter.soltaVo?.associatedVideoDevices
                        ?: arrayListOf(),
                    channels.map {
                        Integer.parseInt(it.removePrefix("cam_"))
                    }
                )
            }
        }
    }
}
