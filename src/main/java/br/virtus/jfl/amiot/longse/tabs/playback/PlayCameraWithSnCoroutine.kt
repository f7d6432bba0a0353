/*
 * Turns a device lookup response into an LSDevice on the playback view model, then starts
 * playback. The response's data object gets one channel entry per displayed camera plus the login.
 * After parsing, the code either plays the whole device or picks one child channel to play.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log

import com.fenlenia.lsplat.btv.data.LSDevice

import kotlinx.coroutines.sync.withLock

import org.json.JSONArray
import org.json.JSONObject

internal class PlayCameraWithSnCoroutine(
    val res: String?,
    val fragment: LongsePlaybackFragment,
    val deviceUsername: String?,
    val devicePassword: String?,
    val gridIndex: Int
) {
    suspend fun run() {
        Log.d(
            "LongsePlaybackFragment", "onSuccess: $res"
        )

        // res must be non-null JSON holding a data object, or parsing or the cast throws.
        var uObject = res?.let { JSONObject(it).get("data") } as JSONObject
        uObject.put(
            "smart_play",
            false
        )
        val channelList = JSONArray()
        // Each entry copies uObject as it is at this point, with smart_play but without
        // channelList or the login. For example, cameras 1 and 3 give two copies, one with channel
        // 1 and one with channel 3.
        fragment.getPlaybackViewModel().displayedCameras?.forEach { camera ->
            val newChannel = JSONObject(
                uObject.toString()
            )
            newChannel.put(
                "channel",
                camera.number
            )
            channelList.put(newChannel)
        }
        uObject.put(
            "channelList",
            channelList
        )
        uObject.put(
            "local_user",
            deviceUsername
        )
        uObject.put(
            "local_pwd",
            devicePassword
        )

        fragment.getPlaybackViewModel().device =
            LSDevice.parse(uObject)

        Log.d(
            "LongsePlaybackFragment", "onSuccess: ${fragment.getPlaybackViewModel()}.device"
        )

        fragment.activity?.invalidateOptionsMenu()

        // With no child devices, the device itself plays in gridIndex while the fragment mutex is
        // held.
        if (fragment.getPlaybackViewModel().device!!.childDevice.isEmpty()) {
            fragment.mutex.withLock {
                fragment.playVideo(
                    fragment.getPlaybackViewModel().device!!,
                    gridIndex
                )
            }
        } else {
            val channel =
                if (fragment.getPlaybackViewModel().channel != null)
                    fragment.getPlaybackViewModel().channel?.channel
                else
                    fragment.getPlaybackViewModel().dvrChannel

            // The earlier channel number is reused if a child has it, else the first child is
            // taken. A null number always falls back to index 0.
            fragment.getPlaybackViewModel().channel =
                fragment.getPlaybackViewModel().device?.childDevice?.find { channel != null && it.channel == channel }
                    ?: fragment.getPlaybackViewModel().device?.childDevice?.get(0)

            fragment.getPlaybackViewModel().channel?.let {
                fragment.playChannelWithDefault(
                    it
                )
                fragment.activity?.runOnUiThread(UiUpdateTask(fragment, 0))
            }
        }
    }
}
