/*
 * Returns a new SoltaVoUsersViewModel, whose constructor takes nothing, so neither argument passed
 * to invoke is read.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SoltaVoUsersViewModelFactory :
    (Scope, ParametersHolder) -> SoltaVoUsersViewModel {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = SoltaVoUsersViewModel()
}
