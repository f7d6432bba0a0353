package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.compose.runtime.Composer

internal class LongseLayoutRenderer(
    val fragment: LongsePlaybackFragment,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p1: Int) {
        // Ignores p1 and reuses the flags captured at construction, with bit 0x1 set.
        fragment.LongseFragmentLayout(composer, changed or 0x1)
    }
}
