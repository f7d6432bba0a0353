/*
 * Produces a GetSubscriptionsUseCase on each invoke from the SubscriptionRepository found in the
 * Koin scope, ignoring any supplied parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GetSubscriptionsUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      GetSubscriptionsUseCase(scope.get<SubscriptionRepository>())

  companion object {
    // Holds no state, so this one object can back every lookup.
    val instance = GetSubscriptionsUseCaseDefinition()
  }
}
