/*
 * Hosts the playback player view in Compose. PlaybackLongseLayout collects the view model's view
 * and status flows. It passes only the first entry of each, or null when a list is empty, to
 * PlaybackVideoPlayer. That composable centers a SimplePlayerView in a ConstraintLayout and sends
 * taps to onClickPlayer.
 */
package br.virtus.jfl.amiot.longse.ui.playback

import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import br.virtus.jfl.amiot.longse.ui.video.SimplePlayerView
import app.playback.PlayerViewModel

@Composable
fun PlaybackLongseLayout(
    viewModel: PlayerViewModel,
    isRecording: Boolean,
    onClickPlayer: () -> Unit,
) {
    // collectAsState recomposes this layout each time either flow emits a new list.
    val view by viewModel.viewsFlow.collectAsState()
    val status by viewModel.statusesFlow.collectAsState()
    PlaybackVideoPlayer(view.getOrNull(0), status.getOrNull(0), onClickPlayer = onClickPlayer )
}

@Composable
fun PlaybackVideoPlayer(
    playerView: View?,
    playerStatus: PlayerStatus?,
    onClickPlayer: () -> Unit,
    modifier: Modifier = Modifier,
) {

    ConstraintLayout(modifier) {
        val (constrainView) = createRefs()

        SimplePlayerView(playerView, playerStatus, modifier = Modifier
            .constrainAs(constrainView) {
                centerVerticallyTo(parent)
                centerHorizontallyTo(parent)
                // fillToConstraints stretches the width between the start and end constraints that
                // centerHorizontallyTo sets, so the player spans the parent's width.
                width = Dimension.fillToConstraints
            }
            .clickable {
                onClickPlayer()
            }, isPlayback = true)
    }
}
