/*
 * Wraps the fragment's SecondaryContent as a restartable composable lambda and runs it in the
 * caller's composer when recomposition requires it.
 */
package br.virtus.jfl.amiot.longse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal class SecondaryComposeContent(private val fragment: LongseMainFragment) : (Composer, Int) -> Unit {
    // The composable body as a restartable group, run in the caller's composer
    private val content = composableLambdaInstance(0x4c5e04, true, @Composable { fragment.SecondaryContent() })

    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xB) != 2 || !composer.skipping) content.invoke(composer, 8)
        else composer.skipToGroupEnd()
    }
}
