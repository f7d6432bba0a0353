package br.virtus.jfl.amiot.longse

import androidx.compose.runtime.Composer

internal class SetupViewsLambda3(private val fragment: LongseMainFragment) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Draws SecondaryContent unless the change flags equal 2 and the composer is skipping. In
        // that case the group is skipped.
        if ((changed and 0xB) != 2 || !composer.skipping) fragment.SecondaryContent(composer, 8)
        else composer.skipToGroupEnd()
    }
}
