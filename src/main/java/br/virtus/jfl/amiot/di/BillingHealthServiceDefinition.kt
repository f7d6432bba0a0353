/*
 * Koin definition that builds BillingHealthServiceImpl from the scope's CachingSubscriptionService
 * and RegisterPurchaseUseCase.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.service.BillingHealthServiceImpl
import br.virtus.jfl.amiot.billing.service.CachingSubscriptionService
import br.virtus.jfl.amiot.billing.usecase.RegisterPurchaseUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingHealthServiceDefinition : Function2<Scope, ParametersHolder, BillingHealthServiceImpl> {

    /**
     * Each call resolves both dependencies again and constructs a new service. If either binding
     * is missing, scope.get throws.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = BillingHealthServiceImpl(
        cachingSubscriptionService = scope.get<CachingSubscriptionService>(),
        registerPurchaseUseCase = scope.get<RegisterPurchaseUseCase>()
    )
}
