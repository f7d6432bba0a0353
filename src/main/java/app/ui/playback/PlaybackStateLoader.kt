/*
 * Copies the video-HD and audio preferences into a PlaybackViewModel, then, when a saved Bundle
 * exists, restores DVR mode, camera selections, credentials, channel, playback time and back-path
 * id from it. Without a Bundle, only the two preferences are set. The order matters: the audio
 * toggle and the size of channelNames both depend on the credentials restored first.
 */
package app.ui.playback

import android.content.Context
import android.os.Build
import android.os.Bundle
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import br.virtus.amiot.utils.AccountUtils

object PlaybackStateLoader {

    @JvmStatic
    fun bindSavedState(
        context: Context?,
        savedInstanceState: Bundle?,
        lsData: PlaybackViewModel
    ) {

        lsData.videoHdState.value = AccountUtils.getVideoHdState(context)
        lsData.audioState.value = AccountUtils.getAudioState(context)

        // A null bundle means a fresh start, so every other field keeps the value it already has
        // in the view model.
        if (savedInstanceState == null) return

        val isDvr = savedInstanceState.getBoolean("IS_DVR", false)
        if (isDvr) lsData.enableDvr()

        val allSelected =
            savedInstanceState.getParcelableArrayList<CameraInfo>("SELECTED_CAMERAS")
                ?: emptyList()

        val dvrSelected =
            savedInstanceState.getIntegerArrayList("dvr_channels_display")

        // When a DVR channel list was saved, only cameras whose number is in it are displayed; for
        // example, a saved [2] with cameras 1, 2 and 3 shows only camera 2, and an empty saved
        // list shows none.
        val selected =
            dvrSelected?.let { numbers ->
                allSelected.filter { it.number in numbers }
            } ?: allSelected

        lsData.selectedCameras = allSelected
        lsData.displayedCameras = selected

        // API 33 and later use the type-checked overload; older versions fall back to the
        // deprecated one.
        val credentials =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelableArrayList<LongseCameraCredentials>(
                    "DEVICE_CREDENTIALS_LIST",
                    LongseCameraCredentials::class.java
                ) ?: emptyList()
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelableArrayList<LongseCameraCredentials>(
                    "DEVICE_CREDENTIALS_LIST"
                ) ?: emptyList()
            }

        lsData.credentials = credentials

        lsData.credentialNames =
            savedInstanceState.getStringArrayList(
                "DEVICE_CREDENTIALS_LIST_TO_DISPLAY"
            ) ?: arrayListOf()

        // More than one credential turns audio off, so this check must follow the credentials
        // assignment above.
        if (lsData.credentials.size > 1)
            lsData.setAudioEnabled(false)

        // getInt returns 0 for a missing key, so a missing key gives channel 0; only an explicit
        // -1 maps to channel 1.
        lsData.dvrChannel =
            if (savedInstanceState.getInt("dvr_channel") != -1)
                savedInstanceState.getInt("dvr_channel")
            else
                1

        // The saved time is taken only while the view model's time is still 0, so a time already
        // set here is kept.
        if (lsData.playbackTime.toInt() == 0)
            lsData.playbackTime =
                savedInstanceState.getLong("PLAYBACK_TIME")

        // A missing key gives 0.
        lsData.setBackPathId(
            savedInstanceState.getInt("backPathId")
        )

        // Resets the names to one empty string per credential, so three credentials give three
        // blanks.
        lsData.channelNames =
            Array(credentials.size) { "" }
    }
}
