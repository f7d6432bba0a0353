package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.compose.runtime.Composer

internal class SetupViewsErrorContent(
    val fragment: LongsePlaybackFragment
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Skips only when the flags mark inputs unchanged and the composer allows it: 0x2 skips,
        // 0x3 renders.
        if ((flags and 0xb) == 0x2 && composer.skipping) composer.skipToGroupEnd()
        else {
            fragment.ErrorFragmentLayout(composer, 0x8)
        }
    }
}
