/*
 * Creates a SoltaVoViewModel, filling its four constructor parameters from the scope by inferred
 * type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.googlevoice.SoltaVoViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SoltaVoViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * A new view model comes back on every call; whether it is reused depends on how the
     * definition is registered.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = SoltaVoViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: SoltaVoViewModelFactory = SoltaVoViewModelFactory()
    }
}
