/*
 * Per-player error callback for the live view. It marks the player at playerIndex as failed and
 * stores the error code in that player's channelNames slot when the array is long enough. It turns
 * audio off on 402, then posts LongseErrorRunnable in mode 0 to the UI thread, which reads those
 * slots to tell when every camera has failed.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.IPlayer

class LongsePlayerErrorListener(val playerIndex: Int, val fragment: LongseMainFragment) :
    IPlayer.OnErrorListener {
    override fun onError(player: IPlayer?, playError: Int, ctrlError: Int) {
        Log.d("LongseMainFragment", "playVideo: playError: $playError, ctrlError: $ctrlError, playerIndex $playerIndex")
        fragment.setPlayerStatus(playerIndex, PlayerStatus.Error)
        val channelNames = fragment.longseViewModel.channelNames
        if (channelNames != null && channelNames.size > playerIndex) {
            channelNames[playerIndex] = playError.toString()
        }

        if (playError == 402) {
            fragment.longseViewModel.setAudioEnabled(false)
        }

        ThreadUtils.runOnUiThread(
            LongseErrorRunnable(fragment, playError, 0)
        )

    }
}
