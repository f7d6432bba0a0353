/*
 * Turns a tap on a live-view control into a fragment or view-model operation, and the integer
 * given at construction picks the branch: 0 reconnect, 1 and 2 gate open and close, 3
 * PTZ/association toggle, 4 expand, 5 and 6 grid modes, 7 return to live, and any other value the
 * PGM switch. The listener keeps no state of its own. Every branch works through the fragment's
 * public fields and its two view models, and branch 7 and the PGM branch need the fragment's view
 * binding to be non-null.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewState
import br.virtus.jfl.amiot.ui.cftvplayer.MediaHelper
import br.virtus.jfl.amiot.ui.maincameras.livepreview.Action
import br.virtus.jfl.amiot.ui.maincameras.livepreview.ActivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.DeactivatePgm
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GateActionCommand
import br.virtus.amiot.utils.GateCommandType
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

class LongseControlClickListener(val action: Int, val fragment: LongseMainFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                Log.e("LongseMainFragment", "Reconnect")
                // The counter goes up on every manual reconnect and goes back to 0 only when
                // branch 7 returns to live.
                fragment.longseViewModel.retryCount++
                ThreadUtils.runOnUiThread(LongseDeferredAction(fragment, 2))
                // Players are released, credentials emptied and the selection cleared before
                // playVideos, so the new run starts from an empty credential list.
                fragment.releasePlayers()
                fragment.cameraCredentials = emptyList()
                fragment.updateSelection(null)
                fragment.playVideos()
            }
            1 -> {
                fragment.livePreviewViewModel.doAction(GateActionCommand(GateCommandType.OPEN))
            }
            2 -> {
                fragment.livePreviewViewModel.doAction(GateActionCommand(GateCommandType.CLOSE))
            }
            3 -> {
                // Toggles between the PTZ controls and the associations panel
                val previewState = MediaHelper.statusFlow
                // Any state other than DISPLAY_PTZ, DISPLAY_ASSOCIATION included, switches to PTZ,
                // so repeated taps alternate between the two.
                previewState.value = if (previewState.value == CamerasLivePreviewState.DISPLAY_PTZ) {
                    CamerasLivePreviewState.DISPLAY_ASSOCIATION
                } else {
                    CamerasLivePreviewState.DISPLAY_PTZ
                }
                // The fragment gets the value only after it is written to the shared MediaHelper
                // flow, so both hold the same state.
                fragment.updatePreviewState(previewState.value)
            }
            4 -> {
                fragment.setExpanded(true)
            }
            5 -> {
                fragment.setGridMode(VideoGridMode.OneByOne)
            }
            6 -> {
                fragment.setGridMode(VideoGridMode.ThreeByThree)
            }
            7 -> {
                // Branch 7 leaves playback and rebuilds the live view: the selected cameras become
                // the displayed ones, and all player, cache and error state is cleared before the
                // channels are reloaded.
                fragment.livePreviewViewModel.returningToLive = true
                fragment.isPlaybackMode = false
                fragment.longseViewModel.displayedCameras = fragment.longseViewModel.selectedCameras
                val viewModel = fragment.longseViewModel
                // One empty slot per credential. LongsePlayerErrorListener writes each failing
                // player's code into its slot, and LongseErrorRunnable counts the non-empty slots,
                // so the array must be all empty before new players start.
                viewModel.channelNames = Array(fragment.longseViewModel.credentials.size) { "" }
                LongseMainFragment.ErrorState.setErrorVisible(false)
                LongseMainFragment.ErrorState.setErrorMessage("")
                // Releasing the players, resetting the pool and clearing both lists together drop
                // every player reference from the playback session.
                fragment.releasePlayers()
                LongseMainFragment.playerPool.reset()
                fragment.activePlayers.clear()
                LongseMainFragment.cachedList.clear()
                // Serials and channel numbers are written into the parent fragment's arguments;
                // nothing is stored without a parent or arguments, and the channel list is null
                // when no cameras are selected.
                fragment.parentFragment?.arguments?.putStringArrayList(
                    "DEVICE_CREDENTIALS_LIST_TO_DISPLAY",
                    fragment.longseViewModel.credentials.mapTo(ArrayList()) { it.serial }
                )
                fragment.parentFragment?.arguments?.putStringArrayList(
                    "dvr_channels_display",
                    fragment.longseViewModel.selectedCameras?.mapTo(ArrayList()) { it.number.toString() }
                )
                fragment.longseViewModel.setAudioEnabled(false)
                fragment.longseViewModel.retryCount = 0
                fragment.isConnected = false
                fragment.updateSelection(null)
                fragment.updateChannels(fragment.longseViewModel.selectedCameras)
                // Returning to live always lands on the two-by-two grid, whatever grid was in use
                // before.
                fragment.setGridMode(VideoGridMode.TwoByTwo)
                val binding = fragment.binding!!
                // Runs only when the layout has a DVR indicator: it hides the indicator and gives
                // the live toggle button the right-hand background and a marginEnd of 16 pixels.
                binding.dvrIndicator?.let { indicator ->
                    indicator.visibility = View.GONE
                    val drawable = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.toggle_button_right)
                    val toggleButton = binding.liveToggleButton
                    toggleButton.background = drawable
                    val params = toggleButton.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = 16
                    toggleButton.layoutParams = params
                }
                fragment.updateControls()
            }
            else -> {
                // Only the first PGM association is used, so the list must hold at least one
                // entry; the switch's checked state picks activate or deactivate.
                val pgm: Pgm = fragment.pgmAssociations[0]
                val binding = fragment.binding!!
                val pgmAction: Action = if (binding.pgmSwitch!!.isChecked) ActivatePgm(pgm) else DeactivatePgm(pgm)
                fragment.livePreviewViewModel.doAction(pgmAction)
            }
        }
    }
}
