/*
 * Builds an AlarmSystemListViewModel as a Koin definition lambda, resolving its single dependency
 * from the calling scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.googlevoice.AlarmSystemListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AlarmSystemListViewModelFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The constructor parameter's type decides what scope.get() looks up.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = AlarmSystemListViewModel(
        scope.get(),
    )

    companion object {
        val instance: AlarmSystemListViewModelFactory = AlarmSystemListViewModelFactory()
    }
}
