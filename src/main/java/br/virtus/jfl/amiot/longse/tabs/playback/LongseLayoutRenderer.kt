package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal class LongseLayoutRenderer(
    val fragment: LongsePlaybackFragment,
    val changed: Int
) : (Composer, Int) -> Unit {
    // The composable body as a restartable group, run in the caller's composer
    private val content = composableLambdaInstance(0x4c5e06, true, @Composable { fragment.LongseFragmentLayout() })

    override fun invoke(composer: Composer, p1: Int) {
        // Ignores p1 and reuses the flags captured at construction, with bit 0x1 set.
        content.invoke(composer, changed or 0x1)
    }
}
