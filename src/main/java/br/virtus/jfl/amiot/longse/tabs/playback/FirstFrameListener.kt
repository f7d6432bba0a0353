/*
 * Reacts to the first rendered frame of one player. It marks the player at index as Playing,
 * queues a view update through the shared playerViewModel, and raises the shared pendingRefresh
 * flag. It then posts UI actions 9 and 3 to the fragment, turns sound on and, when a recording is
 * selected, seeks to the chosen playback date.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import android.util.Log
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import com.fenlenia.lsplat.lsdk.player.IPlayer
import app.tasks.TaskRunnable

class FirstFrameListener(
    val index: Int,
    val fragment: LongsePlaybackFragment,
    val player: HSMediaPlayer
) : IPlayer.OnRenderedFirstFrameListener {

    override fun onRenderedFirstFrame() {
        fragment.retryIfReconnecting()
        fragment.setPlayerStatusDelayed(index, PlayerStatus.Playing)
        val playView = player.playView
        ThreadUtils.runOnUiThread(
            TaskRunnable(
                index,
                2,
                LongsePlaybackFragment.playerViewModel,
                playView
            )
        )
        fragment.setPlayerStatusDelayed(index, PlayerStatus.Playing)
        Log.d(
            "LongsePlaybackFragment",
            "playVideo: Playback video reproduction started for player at index $index"
        )
        // This shared flag is read elsewhere. While it is set, UiUpdateTask hides the player
        // buttons after 3 seconds, and a touch release in landscape hides the record layout.
        // PlayerStateListener clears it when it pauses the player.
        LongsePlaybackFragment.playbackState.pendingRefresh = true
        fragment.activity?.runOnUiThread(
            PlaybackActionRunnable(
                fragment,
                9
            )
        )
        // The recording plays: the wait closes
        fragment.activity?.runOnUiThread(PlaybackActionRunnable(fragment, 3))
        player.switchSoundOn()
        // The seek runs only when selectedIndex is above 0; with 0, playback stays where the
        // player started. A null playbackDate throws at the !! and is only logged.
        if (fragment.getPlaybackViewModel().selectedIndex > 0) {
            try {
                val calendar = fragment.getPlaybackViewModel().playbackDate!!
                player.seek(calendar.timeInMillis)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("LongsePlaybackFragment", "Failed to seek player. Exception: $e")
            }
        }
    }

}
