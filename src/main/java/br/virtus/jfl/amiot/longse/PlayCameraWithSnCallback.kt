/*
 * Handles a successful device lookup by turning the JSON response into an LSDevice and starting
 * playback on the fragment. It runs in the fragment's coroutine scope and stores the parsed device
 * in the fragment's device field. If the device has children, each child channel is played in a
 * multi-channel layout. Otherwise the single device is played at gridIndex while the shared play
 * mutex is held. Afterwards the options menu is rebuilt and swiping is re-enabled in the parent
 * pager.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.btv.data.LSDevice
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class PlayCameraWithSnCallback(
    private val fragment: LongseMainFragment,
    private val deviceUsername: String,
    private val devicePassword: String,
    private val gridIndex: Int,
) : (String?) -> Unit {
    override fun invoke(res: String?) {
        with(fragment) {
            scope.launch {
                Log.d("LongseMainFragment", "onSuccess: $res")
                val jObject = res?.let { JSONObject(it).get("data") } as JSONObject
                jObject.put("smart_play", false)
                val channelList = JSONArray()
                playbackViewModel.displayedCameras?.let { cameras ->
                    for (channel in cameras)
                        // Each entry is an independent copy made through a string round trip. The
                        // copy is taken after smart_play is set, but before channelList and the
                        // credentials are added. For cameras numbered 1 and 2, the list holds two
                        // copies that differ only in channel.
                        channelList.put(JSONObject(jObject.toString()).apply { put("channel", channel.number) })
                }
                jObject.put("channelList", channelList)
                jObject.put("local_user", deviceUsername)
                jObject.put("local_pwd", devicePassword)
                device = LSDevice.parse(jObject)
                Log.d("LongseMainFragment", "onSuccess: $device")
                if (device!!.childDevice.isNotEmpty()) {
                    // Sized to the child count, with every name starting as an empty string.
                    playbackViewModel.channelNames = Array(device!!.childDevice.size) { "" }
                    selectPage(playbackViewModel.pageIndex)
                    livePreviewViewModel.multiChannel = isMultiChannelView()
                    for ((i, channel) in device!!.childDevice.withIndex())
                        playDevice(channel, i, true)
                } else {
                    livePreviewViewModel.multiChannel = false
                    // Single device: start playback while holding the shared mutex
                    LongseMainFragment.playMutex.withLock {
                        playDevice(device!!, gridIndex, channel = false)
                    }
                }
                activity?.invalidateOptionsMenu()
                // Runs only when the parent is a LongsePlayFragment whose secondView is a
                // ViewPager2.
                ThreadUtils.runOnUiThread { ((parentFragment as? br.virtus.jfl.amiot.longse.tabs.LongsePlayFragment)?.binding?.secondView as? androidx.viewpager2.widget.ViewPager2)?.isUserInputEnabled = true }
            }
        }
    }
}
