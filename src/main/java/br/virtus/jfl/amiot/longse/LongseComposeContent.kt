package br.virtus.jfl.amiot.longse

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class LongseComposeContent(private val changed: Int, private val fragment: LongseMainFragment) : (Composer, Int) -> Unit {
    override operator fun invoke(composer: Composer, force: Int) {
        // OR-ing 1 into the changed mask forces LongseFragmentLayout to recompose; force is
        // unused.
        fragment.LongseFragmentLayout(composer, updateChangedFlags(changed or 1))
    }
}
