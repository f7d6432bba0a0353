/*
 * Builds an EditCFTVViewModel from six dependencies resolved in the given scope, one per
 * constructor parameter by inferred type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EditCFTVViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = EditCFTVViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )

    companion object {
        // The companion keeps a single instance, since the factory carries no state between calls.
        val instance: EditCFTVViewModelFactory = EditCFTVViewModelFactory()
    }
}
