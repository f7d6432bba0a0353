/*
 * Supplies a fresh DvrViewModel built with no arguments, so nothing is resolved from the scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.maincameras.DvrViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DvrViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = DvrViewModel()

    companion object {
        // The factory has no fields, so this one shared instance serves every call.
        val instance: DvrViewModelFactory = DvrViewModelFactory()
    }
}
