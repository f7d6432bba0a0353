package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSource
import br.virtus.jfl.amiot.data.usecase.DeleteUserAccountUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory definition for creating a [DeleteUserAccountUseCase] instance.
 *
 * This definition is used by the dependency injection container to properly
 * construct the [DeleteUserAccountUseCase] with its required dependencies:
 * - [ActiveMobileDataSource] — remote data source for user account management
 * - [CognitoSessionManager] — singleton instance for authentication session handling
 *
 * @see Function2 for the factory function pattern
 * @see DeleteUserAccountUseCase
 */
internal object DeleteUserAccountUseCaseDefinition : Function2<Scope, ParametersHolder, DeleteUserAccountUseCase> {
    override fun invoke(scope: Scope, holder: ParametersHolder): DeleteUserAccountUseCase {
        // The explicit type argument is required because the value is stored before use, leaving
        // no parameter type to infer it from.
        val activeMobileDataSource = scope.get<ActiveMobileDataSource>()
        // Taken from a static accessor rather than the scope, so no Koin definition can replace
        // it.
        val cognitoSessionManager = CognitoSessionManager.getCognitoManager()
        // Positional arguments: their order must match the constructor's parameters.
        return DeleteUserAccountUseCase(activeMobileDataSource, cognitoSessionManager)
    }
}
