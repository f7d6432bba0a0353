/*
 * Maps numeric player error codes to fragment reactions after locking controls and hiding the
 * dialog. Some codes send a PlayerFailed action with a localized message, and others show the
 * reconnect view.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.maincameras.livepreview.PlayerFailed

/**
 * Player error events.
 * */
internal class PlayerErrorHandler(private val receiver: CamerasLivePreviewFragment) :
    (Int) -> Unit {

    override fun invoke(error: Int) {
        with(receiver) {

            Log.e("CamerasLivePreview", "onPlayerError error [$error]")

            setControlsLocked(true)
            dialog?.hide()

            when (error) {
                400902,
                110002,
                10002 -> {
                    binding!!
                    // savedIndex is pre-incremented, so a failure is reported and the counter
                    // reset only when it reaches the player count. With four players, the first
                    // three such errors are silent and the fourth is reported.
                    if (++savedIndex >= playerController!!.players.size) {
                        // The message is read through context?, so it is null when the fragment
                        // has no context.
                        viewModel.doAction(
                            PlayerFailed(
                                context?.getString(R.string.ERROR_400902),
                                error
                            )
                        )
                        savedIndex = 0
                    }
                }
                320021,
                400036 -> {
                    viewModel.doAction(
                        PlayerFailed(
                            context?.getString(R.string.ERROR_400035),
                            error
                        )
                    )
                }
                395411 -> {
                    viewModel.doAction(
                        PlayerFailed(
                            context?.getString(R.string.ERROR_120001),
                            error
                        )
                    )
                }
                400901 -> {
                    viewModel.doAction(
                        PlayerFailed(
                            context?.getString(R.string.ERROR_20007),
                            error
                        )
                    )
                }
                400031,
                400901,
                390001,
                395405 ->  {
                    // These codes only show the reconnect view and send no PlayerFailed action.
                    binding!!.reconnectView.visibility = View.VISIBLE
                    dialog?.hide()
                }
            }
        }
    }
}
