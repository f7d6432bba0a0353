/*
 * When the camera list arrives, rebuilds a CFTVState from the fragment's own arguments, rewrites
 * those arguments for the player and navigates with the pop action. The same bundle is read,
 * changed and passed on. The state goes to stateViewModel before navigation. If the fragment has
 * no arguments, nothing happens.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.CFTVState
import br.virtus.jfl.amiot.ui.maincameras.CFTVStreamLayout
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.amiot.utils.hideLoading
import java.util.ArrayList

class CFTVPlaybackNavigationObserver(
    private val fragment: CFTVListFragment,
    private val serial: String,
) : Observer<List<CameraInfo>> {
    override fun onChanged(dvrList: List<CameraInfo>) {
        fragment.arguments?.let {
            // Throws if dvr_serials is missing or empty; the first serial in the list is the
            // selected one.
            val selectedSerial = it.getStringArrayList("dvr_serials")!![0]
            val selectedChannel = it.getInt("dvr_channel", 1)
            val playbackTime = it.getLong("PLAYBACK_TIME")
            // A missing STREAM_MODE makes this cast throw.
            val streamMode = it.getSerializable("STREAM_MODE") as StreamMode
            // A missing dvr_channel gives channel 1 with layout FOUR, and dvr_channel 3 gives
            // channel 3 with layout ONE. An explicit -1 gives FOUR and a channel that is reset to
            // 1 below.
            val layout = if (it.getInt("dvr_channel", -1) != -1) {
                CFTVStreamLayout.ONE
            } else {
                CFTVStreamLayout.FOUR
            }
            val state = CFTVState(
                selectedSerial,
                selectedChannel,
                playbackTime,
                streamMode,
                layout = layout,
            )
            if (state.channel == -1) {
                state.channel = 1
            }
            it.putString("dvr_serial", serial)

            // Pass selected channels to CFTVMainFragment
            val dvrChannelsDisplay = it.getIntegerArrayList("dvr_channels_display")
            // Two or more display channels force the FOUR layout and pass the list on. Zero or one
            // channel uses the layout derived above.
            if (dvrChannelsDisplay != null && dvrChannelsDisplay.isNotEmpty() &&
                dvrChannelsDisplay.size > 1
            ) {
                // Multi-channel mode selected
                it.putSerializable("LAYOUT", CFTVStreamLayout.FOUR)
                it.putSerializable("dvr_channel", state.channel)
                it.putIntegerArrayList("dvr_channels_display", dvrChannelsDisplay)
            } else {
                it.putSerializable("LAYOUT", state.layout)
                it.putSerializable("dvr_channel", state.channel)
            }

            // The cameras are copied into an ArrayList because the Bundle stores that type.
            it.putParcelableArrayList("SELECTED_CAMERAS", ArrayList(dvrList))

            fragment.stateViewModel.stateAction.perform(state)
            fragment.hideLoading()
            fragment.findNavController().navigate(
                R.id.action_dvrListFragment_to_CFTVMainFragment_pop,
                it,
            )
            // The player took its copy; the list opens it no more (Back from the player shows the list)
            it.remove("dvr_serials")
        }
    }
}
