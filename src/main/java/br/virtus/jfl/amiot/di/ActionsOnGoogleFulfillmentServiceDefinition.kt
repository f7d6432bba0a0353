/*
 * Stateless Koin definition that builds an ActionsOnGoogleFulfillmentServiceImpl. It resolves
 * nothing from the scope and ignores the supplied parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActionsOnGoogleFulfillmentServiceDefinition : Function2<Scope, ParametersHolder, ActionsOnGoogleFulfillmentServiceImpl> {

    override fun invoke(scope: Scope, parameters: ParametersHolder) = ActionsOnGoogleFulfillmentServiceImpl()
}
