/*
 * Produces a CFTVManagerViewModel whose six dependencies are all looked up in the supplied scope,
 * one per constructor parameter.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.cftvmanager.CFTVManagerViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CFTVManagerViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Arguments resolve left to right; if any type has no binding, Koin throws and no view model
     * is built.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = CFTVManagerViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: CFTVManagerViewModelFactory = CFTVManagerViewModelFactory()
    }
}
