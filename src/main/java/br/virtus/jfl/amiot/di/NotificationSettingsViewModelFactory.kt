/*
 * Returns a new NotificationSettingsViewModel through its no-argument constructor; the scope is
 * not consulted.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.notificationsettings.NotificationSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationSettingsViewModelFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = NotificationSettingsViewModel()

    companion object {
        // Shared instance to hand to a definition; the factory has no fields, so one object covers
        // every call.
        val instance: NotificationSettingsViewModelFactory = NotificationSettingsViewModelFactory()
    }
}
