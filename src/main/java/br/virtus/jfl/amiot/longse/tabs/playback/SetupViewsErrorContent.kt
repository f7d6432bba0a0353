/*
 * Compose content that renders the fragment's error layout, skipping it when the caller's flags
 * allow and the composer is skipping.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal class SetupViewsErrorContent(
    val fragment: LongsePlaybackFragment
) : (Composer, Int) -> Unit {
    // The composable body as a restartable group, run in the caller's composer
    private val content = composableLambdaInstance(0x4c5e07, true, @Composable { fragment.ErrorFragmentLayout() })

    override fun invoke(composer: Composer, flags: Int) {
        if ((flags and 0xb) == 0x2 && composer.skipping) composer.skipToGroupEnd()
        else {
            // Any other case runs ErrorFragmentLayout, passing 0x8 rather than the incoming flags.
            content.invoke(composer, 0x8)
        }
    }
}
