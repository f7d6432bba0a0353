/*
 * Runs one of several UI actions picked by type, casting payload and callback to the types that
 * action needs. Types 0 to 12 each have their own branch, and every other value requests a camera
 * preview. A mismatched payload or callback fails with ClassCastException inside run. Some
 * branches must run on the UI thread because they touch views, toasts or navigation.
 */
package app.ui.actions

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.strictmode.Violation
import androidx.navigation.fragment.NavHostFragment
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import br.virtus.jfl.amiot.longse.tabs.playback.PlaybackSpinnerAdapter
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog
import br.virtus.jfl.amiot.ui.home.HomeFragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.internal.InternalCallback
import com.amazonaws.mobile.client.results.Tokens
import com.journeyapps.barcodescanner.camera.CameraInstance
import com.journeyapps.barcodescanner.camera.PreviewCallback
import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView
import app.playback.PlayerViewModel
import java.util.Queue

/**
 * Runnable that performs one of several UI actions, selected by [type].
 * [payload] and [callback] hold the arguments of the selected action.
 */
class UiActionRunnable(
    val type: Int,
    val payload: Any?,
    val callback: Any?
) : Runnable {

    /**
     * Arguments arrive here as callback, payload, type and are reordered for the primary
     * constructor.
     */
    constructor(callback: Any?, payload: String, type: Int) : this(type, payload, callback)
    
    override fun run() {
        when (type) {
            0 -> {
                // Strict mode violation handling
                val threadName = payload as String
                val violation = callback as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $threadName", violation)
                // Rethrowing ends run with the violation itself, so the thread running this action
                // dies.
                throw violation
            }
            1 -> {
                // Queue the runnable, then drain the queue
                val queue = payload as Queue<Runnable>
                val task = callback as Runnable
                // offer returns false only when a capacity-bounded queue is full, and then the
                // task is not run. Tasks that a running task adds to the same queue are also run
                // by the loop below before it returns.
                if (!queue.offer(task)) {
                    throw IllegalStateException("cannot enqueue any more runnables")
                }
                // Runs the queued tasks in order until the queue is empty.
                while (true) {
                    (queue.poll() ?: break).run()
                }
            }
            2 -> {
                // MainActivity connection message
                val deviceName = payload as String
                val mainActivity = callback as MainActivity
                // The message is the localized prefix, one space, then deviceName.
                Toast.makeText(
                    mainActivity,
                    mainActivity.getString(R.string.you_are_connected_to) + " " + deviceName,
                    Toast.LENGTH_LONG
                ).show()
                
                // Errors from the lookup or the dismissal are logged and swallowed, so the toast
                // above still shows.
                try {
                    val dialogFragment = mainActivity.getSupportFragmentManager()
                        .findFragmentByTag("dialog_connecting") as ConnectingDialog?
                    if (dialogFragment != null) {
                        Log.wtf("Dialog", "connectingDialog != null! ")
                        dialogFragment.dismiss()
                    }
                } catch (error: Exception) {
                    Log.e("MainActivity", "run: ", error)
                }
            }
            3 -> {
                // ConnectionPresenter view notification
                val deviceUuid = payload as String
                val presenter = callback as ConnectionPresenter
                // The presenter's view is read when the runnable executes, not when it is built.
                val view = presenter.view
                ConnectionPresenter.notifyView(view, deviceUuid, ConnectionView::showConnectedToSoltaVo)
            }
            4 -> {
                // PlayerViewModel view list update
                val viewModel = payload as PlayerViewModel
                val views = callback as List<View?>
                // Contents are replaced in place, so the view model and viewsFlow keep the same
                // SnapshotStateList object. invalidate passes a list holding a single null entry.
                viewModel.views.clear()
                viewModel.views.addAll(views)
                viewModel.viewsFlow.value = viewModel.views
            }
            5 -> {
                // LongsePlaybackFragment spinner behavior setup
                val fragment = payload as LongsePlaybackFragment
                val adapter = callback as PlaybackSpinnerAdapter
                
                val fragmentBinding = fragment.binding
                // Throws IllegalStateException when the fragment has no binding, before the
                // spinner is touched.
                checkNotNull(fragmentBinding)
                
                val spinner = fragmentBinding.spinnerCameras
                spinner.setAdapter(adapter)
                // The fragment itself receives the spinner's item selection events.
                spinner.setOnItemSelectedListener(fragment)
                
                // The selection changes only when a channel is set. position is the channel's
                // index in the device's child list, or 0 when the device or that list is null.
                val channel = fragment.getPlaybackViewModel().channel
                if (channel != null) {
                    var position = 0
                    val clientDevice = fragment.getPlaybackViewModel().device
                    if (clientDevice != null) {
                        val index = clientDevice.getChildDevice()?.indexOf(channel) ?: 0
                        position = index
                    }
                    spinner.setSelection(position)
                }
            }
            6 -> {
                // LongsePlaybackFragment text update
                val selectedText = payload as String
                val fragment = callback as LongsePlaybackFragment
                
                val fragmentBinding = fragment.binding
                // Throws IllegalStateException when the binding is null.
                checkNotNull(fragmentBinding)
                // textViewDataValue may be null, and then nothing is set.
                fragmentBinding.textViewDataValue?.setText(selectedText)
            }
            7 -> {
                // LongsePlaybackFragment timeshift items setup
                val fragment = payload as LongsePlaybackFragment
                val timeshiftList = callback as List<Nothing>
                val fragmentBinding = fragment.binding
                // Unlike types 5 and 6, a missing binding here skips the update without throwing.
                if (fragmentBinding != null) {
                    fragmentBinding.timebar.setTimeShiftItems(timeshiftList)
                }
            }
            8 -> {
                // BleWifiConnectionFragment send Wi-Fi data
                val soltaVoWifi = payload as String
                val fragment = callback as BleWifiConnectionFragment
                Log.d("MainActivityViewModel", soltaVoWifi)
                Toast.makeText(
                    fragment.context,
                    soltaVoWifi,
                    Toast.LENGTH_LONG
                ).show()
                // Navigation runs after the toast is shown and throws when the fragment has no
                // NavController.
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.bleWifiConnection_to_selectSoltaVoModelFragment,
                    null,
                    null
                )
            }
            9 -> {
                // BleWifiConnectionFragment UI execution
                val fragment = payload as BleWifiConnectionFragment
                val task = callback as Runnable
                // The fragment's own UI tasks run through ThreadUtils.runOnUiThread.
                ThreadUtils.runOnUiThread(task)
            }
            10 -> {
                // View layout parameter update
                val view = payload as View
                val layoutParams = callback as ViewGroup.LayoutParams
                // Setting new layout params makes the view request a fresh layout.
                view.setLayoutParams(layoutParams)
            }
            11 -> {
                // HomeFragment station list update
                val fragment = payload as HomeFragment
                val stations = callback as List<Nothing>
                
                val adapter = fragment.stationAdapter
                if (adapter != null) {
                    // The full list and the filtered list both receive the same stations, which
                    // clears any filter; nothing changes when the adapter is null.
                    val dataSource = adapter.stations
                    dataSource.clear()
                    dataSource.addAll(stations)
                    
                    adapter.filteredStations.clear()
                    adapter.filteredStations.addAll(stations)
                    // One full refresh redraws every row after both lists are replaced.
                    adapter.notifyDataSetChanged()
                }
            }
            12 -> {
                // AWSMobileClient callback
                val mobileClient = payload as AWSMobileClient
                val internalCallback = callback as InternalCallback<Tokens>
                // The client's tokens are fetched and handed to the callback.
                mobileClient.getTokens(internalCallback)
            }
            else -> {
                // CameraInstance configuration
                val cameraInstance = payload as CameraInstance
                val previewCallback = callback as PreviewCallback
                // Every type without its own branch lands here, so an unknown type still casts
                // payload and callback to camera types.
                cameraInstance.requestPreview(previewCallback)
            }
        }
    }
}
