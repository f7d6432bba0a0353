package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// PlayerZoomLauncher chama onPlayerZoom para o player tocado dentro do escopo de corrotina.
private class PlayerZoomLauncher(
    private val coroutineScope: CoroutineScope,
    private val onPlayerZoom: (Int) -> Unit,
    private val playerIndex: Int
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // The tap offset is ignored; onPlayerZoom runs in a launched coroutine, so it is skipped
        // if coroutineScope is already cancelled.
        coroutineScope.launch {
            onPlayerZoom(playerIndex)
        }
    }
}
