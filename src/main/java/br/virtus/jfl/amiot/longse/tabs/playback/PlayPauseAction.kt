/*
 * Play and pause toggle acting on the fragment's shared media player and playback state, with the
 * controls refreshed after every branch.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import br.virtus.jfl.amiot.longse.constants.PlayerStatus

/** Play or pause the current video. */
internal class PlayPauseAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    override fun invoke() {
        // Play or pause the video
        with(LongsePlaybackFragment.playbackState) {
            // A pending refresh means the video is playing, so it is cleared and the player
            // pauses. An error in status index 0 restarts the player. Otherwise the player replays
            // and the refresh is marked pending.
            if (pendingRefresh) {
                pendingRefresh = false
                LongsePlaybackFragment.mediaPlayer?.pause()
            } else if (statusesFlow.value[0] == PlayerStatus.Error) {
                LongsePlaybackFragment.mediaPlayer?.start()
            } else {
                LongsePlaybackFragment.mediaPlayer?.rePlay()
                pendingRefresh = true
                fragment.showErrorIfNeeded()
            }
        }

        fragment.updateControls()
    }
}
