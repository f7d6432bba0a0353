/*
 * Supplies a new CognitoIdTokenService to Koin through its no-argument constructor; neither the
 * scope nor the parameters are consulted.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.service.CognitoIdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CognitoIdTokenServiceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CognitoIdTokenService()
    }

    companion object {
        val instance: CognitoIdTokenServiceProvider = CognitoIdTokenServiceProvider()
    }
}
