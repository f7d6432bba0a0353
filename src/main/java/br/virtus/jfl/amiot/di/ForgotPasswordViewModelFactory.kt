/*
 * Builds ForgotPasswordViewModel from a single dependency, the StateService resolved from the Koin
 * scope; a missing StateService definition makes invoke throw.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordViewModelFactory :
    (Scope, ParametersHolder) -> ForgotPasswordViewModel {

    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = ForgotPasswordViewModel(
        scope.get<StateService>()
    )
}
