/*
 * Creates a BillingServiceGenerateCodeViewModel from the FetchCompanyUseCase and
 * FetchCompanyCodeUseCase found in the given Koin scope, as a function value shaped like a Koin
 * definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeViewModel
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyCodeUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingServiceGenerateCodeViewModelFactory :
    (Scope, ParametersHolder) -> BillingServiceGenerateCodeViewModel {

    /**
     * Arguments are positional, so the two gets must stay in the constructor's parameter order.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ) = BillingServiceGenerateCodeViewModel(
        scope.get<FetchCompanyUseCase>(),
        scope.get<FetchCompanyCodeUseCase>()
    )
}
