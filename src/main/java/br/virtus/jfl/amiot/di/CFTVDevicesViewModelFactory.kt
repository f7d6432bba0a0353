/*
 * Creates a CFTVDevicesViewModel on each call, filling both constructor arguments from the scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.cftvplayer.CFTVDevicesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CFTVDevicesViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Each scope.get() infers the type it resolves from the constructor parameter in its position.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = CFTVDevicesViewModel(
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: CFTVDevicesViewModelFactory = CFTVDevicesViewModelFactory()
    }
}
