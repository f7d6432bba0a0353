/*
 * Constructs a SettingsViewModel whose two dependencies are resolved from the calling scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.settings.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SettingsViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The type each get() requests is inferred from the constructor parameter it fills.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = SettingsViewModel(
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: SettingsViewModelFactory = SettingsViewModelFactory()
    }
}
