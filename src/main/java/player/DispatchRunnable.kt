/*
 * Packs an index, a target and a kind number into a Runnable whose run chooses an action by kind
 * and casts the target to the type that action needs. Kinds 0 to 3 notify an index callback, show
 * a connecting dialog, post a player status update to the UI thread or switch sound to a player;
 * every other kind sets a page view's height. A target of the wrong type throws
 * ClassCastException.
 */
package player

import app.soltavo.ConnectionPresenter
import app.soltavo.ConnectionView

import android.util.Log

import br.virtus.jfl.amiot.longse.LongseMainFragment
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.ui.cftvplayer.PagesAdapter

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.player.HSMediaPlayer

import session.AppSession

import status.StatusUpdateTask

// Runs one of several index-based actions on the target, chosen by kind.
class DispatchRunnable(@JvmField val index: Int, @JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    /**
     * Fills the same fields with target given first, for callers that pass arguments in that
     * order.
     */
    constructor(target: Any?, index: Int, kind: Int) : this(index, target, kind)

    override fun run() {
        when (kind) {
            0 -> {
                PlayerCallbacks.IndexCallback.onIndex(target as PlayerCallbacks.IndexCallback, index)
            }
            1 -> {
                val presenter = target as ConnectionPresenter
                // index is only logged here; the dialog gets the presenter's host and the current
                // place's name.
                Log.wtf("showConnectingToSoltaVoDialog", "** connectionAttemptsIncreased: $index")
                ConnectionPresenter.showConnectingDialog(
                    presenter.host,
                    AppSession.getInstance().getCurrentPlace().placeName,
                    ConnectionView::showConnectingToSoltaVoDialog
                )
            }
            2 -> {
                val status = target as PlayerStatus
                try {
                    val updater = LongseMainFragment.statusUpdater
                    ThreadUtils.runOnUiThread(StatusUpdateTask(index, 0, updater, status))
                } catch (e: Exception) {
                    Log.d(
                        "LongseMainFragment",
                        "Failed to set status $status at indes $index. Exception: ${e.printStackTrace()}"
                    )
                }
            }
            3 -> {
                val fragment = target as LongseMainFragment
                val player = LongseMainFragment.players[index] as HSMediaPlayer?
                player?.switchSoundOn()
                // soundIndex is set even when there is no player at index.
                fragment.soundIndex = index
                // The Sound toggle shows the sound as it is
                fragment.binding?.buttonAudio?.isChecked = player != null
            }
            else -> {
                val holder = target as PagesAdapter.PageViewHolder
                val container = holder.view
                val layoutParams = container.layoutParams
                // index becomes the height in pixels, and assigning layoutParams back makes the
                // view lay out again.
                layoutParams.height = index
                container.layoutParams = layoutParams
            }
        }
    }
}
