/*
 * Filters native SDK messages for the fragment, reading only messages of one code as
 * JniResponseBean. A failed login while online shows the reconnect view. A live_playing_percent
 * response with code 603 marks the matching player Loading and schedules a player restart. Every
 * other response is only logged.
 */
package br.virtus.jfl.amiot.longse

import android.os.Message
import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.amiot.utils.NetworkUtils
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.btv.player.NativeHandler
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean

class JniMessageHandler(private val fragment: LongseMainFragment) : NativeHandler.NativeMsgListener {

    override fun onHandleMsg(msg: Message) {
        fragment.apply {
            // JNI responses arrive with what == 7827
            if (msg.what == 7827) {
                val data = msg.obj as JniResponseBean
                Log.d("LongseMainFragment", "JNI Response $data")
                try {
                    if ("login" == data.type && (binding!!.reconnectView.visibility != View.VISIBLE && isResumed)) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            // Login progress short of 100, or any nonzero response code, counts as
                            // failed. Action 4 of LongseActionTask shows the reconnect view on the
                            // UI thread.
                            if (data.percent != 100 || data.responseCode != 0) {
                                ThreadUtils.runOnUiThread(LongseActionTask(4, this))
                            }
                        }
                    } else if (data.type == "live_playing_percent" && data.responseCode == 603) {
                        Log.d("LongseMainFragment", data.toString())
                        // Channel id 2 matches the camera numbered 3. No match yields -1 and a
                        // null camera list yields null, and both are checked below.
                        val playerIndex = viewModel().displayedCameras?.indexOfFirst { it.number == data.channelId + 1 }
                        if(LongseMainFragment.isValidPlayerIndex(playerIndex) && playerIndex != null) {
                            updatePlayerStatus(playerIndex, PlayerStatus.Loading)
                            // The restart gets a 30000 ms delay.
                            restartPlayers(30000L)
                        }
                    } else {
                        Log.d("LongseMainFragment", data.toString())
                    }
                } catch (exception: Exception) {
                    // Exceptions raised inside the try, such as from a null binding, are caught
                    // and printed.
                    exception.printStackTrace()
                }
            }
        }
    }
}
