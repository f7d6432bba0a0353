/*
 * Runs one of several deferred actions chosen by type, casting status and host to the objects that
 * action needs. Types 0 and 1 forward taskPosition and host to a diagnostics result callback. Type
 * 2 stores a view in the player view model's slot. Any other type applies a player status to a
 * playback fragment. A ClassCastException is thrown when the objects do not match the type.
 */
package app.tasks

import app.playback.DispatchRunnable
import app.playback.PlayerViewModel
import android.view.View
import androidx.profileinstaller.ProfileInstaller
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.tabs.playback.LongsePlaybackFragment
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

class TaskRunnable(
    val taskPosition: Int,
    val type: Int,
    val status: Any?,
    val host: Any?,
) : Runnable {

    /**
     * Always selects the player-status branch by passing type 3.
     */
    constructor(taskPosition: Int, status: PlayerStatus, host: LongsePlaybackFragment) :
        this(taskPosition, 3, status, host)

    override fun run() {
        when (type) {
            0 -> {
                val writer = status as ProfileWriter
                writer.diagnostics.onResultReceived(taskPosition, host)
            }

            1 -> {
                val callback = status as ProfileInstaller.DiagnosticsCallback
                callback.onResultReceived(taskPosition, host)
            }

            2 -> {
                val viewModel = status as PlayerViewModel
                val view = host as View
                viewModel.views[taskPosition] = view
            }

            else -> {
                // type 3: player status update
                val playerStatus = status as PlayerStatus
                val fragment = host as LongsePlaybackFragment
                val viewModel = LongsePlaybackFragment.playerViewModel
                ThreadUtils.runOnUiThread(DispatchRunnable(taskPosition, 0, viewModel, playerStatus))
                fragment.playerStatus = playerStatus

                // On Error, the third argument is true only if at least one view slot of the
                // shared player view model is filled.
                if (playerStatus == PlayerStatus.Error) {
                    fragment.updateControls(
                        false,
                        true,
                        viewModel.views.count { it != null } > 0
                    )
                } else {
                    fragment.updateControls()
                }
            }
        }
    }
}
