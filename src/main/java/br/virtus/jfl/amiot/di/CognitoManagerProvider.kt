/*
 * Hands Koin whatever CognitoSessionManager.getCognitoManager returns, so resolution defers to
 * that static accessor rather than calling a constructor here.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CognitoManagerProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CognitoSessionManager.getCognitoManager()
    }

    companion object {
        val instance: CognitoManagerProvider = CognitoManagerProvider()
    }
}
