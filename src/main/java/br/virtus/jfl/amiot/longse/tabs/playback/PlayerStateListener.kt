/*
 * Turns player state bits into shared playback state. Any state with bit 4 set updates isPlaying,
 * queues a view refresh for this player's view and marks status Playing. State 2, while
 * pendingRefresh is set, clears the flag, pauses the shared player and posts action 11.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import com.fenlenia.lsplat.lsdk.player.IPlayer
import app.tasks.TaskRunnable

class PlayerStateListener(
    val index: Int,
    val fragment: LongsePlaybackFragment,
    val player: HSMediaPlayer
) : IPlayer.OnPlayerStateChangedListener {

    override fun onPlayerStateChange(state: Int) {
        // Bit 0x100 is then read for the paused state. For example, state 0x104 sets isPlaying to
        // false, while 0x004 sets it to true.
        if ((state and 4) > 0) {
            Log.d("LongsePlaybackFragment", "onPlayerStateChange")
            // Bit 0x100 marks the recording paused; the play toggle pauses only while it plays
            LongsePlaybackFragment.playbackState.isPlaying = (state and 0x100) == 0
            val playView = player.playView
            ThreadUtils.runOnUiThread(
                TaskRunnable(
                    index,
                    2,
                    LongsePlaybackFragment.playerViewModel,
                    playView
                )
            )
            fragment.setPlayerStatusDelayed(0, PlayerStatus.Playing)
        } else if ((state == 4 || state == 2)) {
            if (LongsePlaybackFragment.playbackState.pendingRefresh) {
                LongsePlaybackFragment.playbackState.pendingRefresh = false
                LongsePlaybackFragment.mediaPlayer?.pause()
                ThreadUtils.runOnUiThread(PlaybackActionRunnable(fragment, 11))
            }
        }

        // Every raw state value is stored in pendingSpeed after either branch, including values
        // that matched neither.
        fragment.pendingSpeed = state
    }
}
