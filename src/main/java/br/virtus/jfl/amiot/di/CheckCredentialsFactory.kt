/*
 * Wraps the Cognito manager in a CheckCredentialsUseCase each time it is invoked.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import app.auth.CognitoSessionManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CheckCredentialsFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = CheckCredentialsUseCase(
        CognitoSessionManager.getCognitoManager(),
    )

    companion object {
        val instance: CheckCredentialsFactory = CheckCredentialsFactory()
    }
}
