/*
 * Creates a HomeDeviceService on top of the ActionsOnGoogleFulfillmentService found in the current
 * scope, ignoring definition parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.ActionsOnGoogleFulfillmentService
import br.virtus.jfl.amiot.data.service.HomeDeviceService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val HomeDeviceServiceFactory: Scope.(ParametersHolder) -> Any = {
    HomeDeviceService(get<ActionsOnGoogleFulfillmentService>(null, null))
}
