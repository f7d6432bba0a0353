/*
 * Creates a new FetchActivePurchasesUseCase on each invoke, wiring in the BillingRepository
 * resolved from the given Koin scope and ignoring the passed parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.BillingRepository
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchActivePurchasesUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      FetchActivePurchasesUseCase(scope.get<BillingRepository>())

  companion object {
    // Stateless, so one shared instance suffices.
    val instance = FetchActivePurchasesUseCaseDefinition()
  }
}
