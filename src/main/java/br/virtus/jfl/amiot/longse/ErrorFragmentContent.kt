package br.virtus.jfl.amiot.longse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal class ErrorFragmentContent(private val changed: Int, private val fragment: LongseMainFragment) : (Composer, Int) -> Unit {
    // The composable body as a restartable group, run in the caller's composer
    private val content = composableLambdaInstance(0x4c5e01, true, @Composable { fragment.ErrorFragmentLayout() })

    override operator fun invoke(composer: Composer, force: Int) {
        // OR-ing 1 into the changed mask forces ErrorFragmentLayout to recompose; force is unused.
        content.invoke(composer, changed or 1)
    }
}
