package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.ui.geometry.Offset as TapPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoGridPlayerViewCallback(
    private val coroutineScope: CoroutineScope,
    private val onItemSelected: (Int) -> Unit,
    private val playerIndex: Int
) : (TapPosition) -> Unit {
    /**
     * The tap position is ignored; every tap on this player reports the fixed playerIndex, inside
     * coroutineScope.
     */
    override fun invoke(position: TapPosition) {
        coroutineScope.launch {
            val currentIndex = playerIndex
            onItemSelected(currentIndex)
        }
    }
}
