/*
 * Handles a tap on one grid player by ignoring the tap position and reporting that player's fixed
 * index to onItemSelected, from a coroutine started in the supplied scope.
 */
package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoGridPlayerViewCallback(
    private val coroutineScope: CoroutineScope,
    private val onItemSelected: (Int) -> Unit,
    private val playerIndex: Int
) : (Offset) -> Unit {
    override fun invoke(position: Offset) {
        // The call runs on the scope's dispatcher rather than directly inside invoke.
        coroutineScope.launch {
            val currentIndex = playerIndex
            onItemSelected(currentIndex)
        }
    }
}
