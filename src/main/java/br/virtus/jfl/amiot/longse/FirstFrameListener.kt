/*
 * Reacts to a player's first rendered frame: posts deferred action 3 and a TaskRunnable for the
 * player's view to the UI thread, then marks the player Playing. Only in the one-by-one grid, and
 * only for the selected player, does it go further: it either asks the player to switch stream or
 * turns on audio.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.constants.VideoQuality
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import com.fenlenia.lsplat.lsdk.player.IPlayer
import app.tasks.TaskRunnable

/**
 * autoEnableAudio lets a caller keep audio off for this start even when the stored audio flag is
 * on.
 */
class FirstFrameListener(
    private val index: Int,
    private val newPlayer: HSMediaPlayer,
    private val fragment: LongseMainFragment,
    private val autoEnableAudio: Boolean
) : IPlayer.OnRenderedFirstFrameListener {
    override fun onRenderedFirstFrame() {
        ThreadUtils.runOnUiThread(LongseDeferredAction(fragment, 3))
        ThreadUtils.runOnUiThread(TaskRunnable(index, 2, LongseMainFragment.playerStatusStore, newPlayer.playView))
        fragment.updatePlayerStatus(index, PlayerStatus.Playing)
        Log.d("LongseMainFragment", "playVideo: live video reproduction started for player at index $index")
        if (fragment.viewModel().cameraList.value == VideoGridMode.OneByOne) {
            if (fragment.viewModel().selectedIndex == index) {
                // With the HD flag set, the SD stream value is requested and audio is not turned
                // on in this call.
                if (fragment.viewModel().videoHdState.value) {
                    newPlayer.switchStream(VideoQuality.SD.value)
                } else {
                    if (autoEnableAudio && fragment.viewModel().audioEnabled.value) {
                        fragment.enableAudio(index)
                    }
                }
            }
        }
    }
}
