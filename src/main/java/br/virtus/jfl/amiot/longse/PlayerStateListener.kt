/*
 * Watches player state changes. When the state carries the playing flag, it posts a TaskRunnable
 * for the player's view to the UI thread and marks the player Playing. Other states are only
 * logged.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer
import com.fenlenia.lsplat.lsdk.player.IPlayer
import app.tasks.TaskRunnable

class PlayerStateListener(
    private val index: Int,
    private val player: HSMediaPlayer,
    private val fragment: LongseMainFragment
) : IPlayer.OnPlayerStateChangedListener {

    override fun onPlayerStateChange(state: Int) {
        Log.d("LongseMainFragment", "called onPlayerStateChangedListener to player $index with state $state")
        // Bit 4 of the state marks the player as playing
        if (state and 4 > 0) {
            Log.d("LongseMainFragment", "setting player $index status to Playing")
            ThreadUtils.runOnUiThread(TaskRunnable(index, 2, LongseMainFragment.playerStatusStore, player.playView))
            fragment.updatePlayerStatus(index, PlayerStatus.Playing)
        }
    }
}
