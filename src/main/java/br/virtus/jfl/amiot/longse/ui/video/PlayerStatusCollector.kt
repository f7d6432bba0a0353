package br.virtus.jfl.amiot.longse.ui.video

import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import kotlinx.coroutines.flow.FlowCollector
import app.ui.playback.PlaybackViewModel

// PlayerStatusCollector observa o status do player selecionado.
private class PlayerStatusCollector(
    private val lsData: PlaybackViewModel,
    private val onPlaying: () -> Unit
) : FlowCollector<PlayerStatus> {
    // Chama onPlaying quando a grade está no modo 1x1 e o player está reproduzindo.
    override suspend fun emit(value: PlayerStatus) {
        // Both conditions are checked per emission; a Playing status in any other grid mode is
        // ignored, not deferred.
        if (lsData.cameraList.value == VideoGridMode.OneByOne && value == PlayerStatus.Playing) {
            onPlaying()
        }
    }
}
