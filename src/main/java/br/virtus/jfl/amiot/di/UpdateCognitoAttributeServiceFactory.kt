/*
 * Koin definition that constructs an UpdateCognitoAttributeService with no arguments, taking
 * nothing from the scope or its parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.UpdateCognitoAttributeService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateCognitoAttributeServiceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        UpdateCognitoAttributeService()
}
