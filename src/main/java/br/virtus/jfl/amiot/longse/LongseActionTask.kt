/*
 * Runs one fragment action chosen by a code and is meant to be posted to the UI thread. The
 * actions are: start the players or reconnect, hide the loading indicator, refresh player views,
 * give up on players that never left Loading, or show the reconnect view. Unknown codes fall back
 * to hiding the loading indicator.
 */
package br.virtus.jfl.amiot.longse

import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.amiot.utils.hideLoading

class LongseActionTask(private val action: Int, private val fragment: LongseMainFragment) : Runnable {

    override fun run() {
        fragment.apply {
            when (action) {
                0 -> {
                    // When the view model is not ready, the players are left alone and a reconnect
                    // is tried instead.
                    if (viewModel().ready) {
                        preparePlayers()
                        startPlayers()
                    } else {
                        reconnect()
                    }
                }
                1 -> {
                    hideLoading()
                }
                2 -> {
                    refreshPlayerViews()
                }
                3 -> {
                    // When every player is still loading, stop them all and mark them as failed
                    if (LongseMainFragment.playerStatusStore.statuses.all { it == PlayerStatus.Loading}) {
                        // all returns true for an empty status list, so that case also stops every
                        // player.
                        LongseMainFragment.players.forEach { it?.stop() }
                        // Stores one Error status per player slot, so 4 slots give 4 Error
                        // entries.
                        LongseMainFragment.playerStatusStore.updateStatuses(ArrayList<PlayerStatus?>((1..LongseMainFragment.players.size).map { PlayerStatus.Error }))
                        showReconnectView()
                    }
                }
                4 -> {
                    showReconnectView()
                }
                else -> {
                    hideLoading()
                }
            }
        }
    }
}
