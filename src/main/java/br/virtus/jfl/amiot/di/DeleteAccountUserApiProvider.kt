/*
 * Koin definition that builds DeleteAccountUserApiImpl from an API service factory and an
 * authentication service holder, both looked up in the resolving scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.DeleteAccountUserApiImpl
import br.virtus.jfl.amiot.data.service.ApiServiceFactory
import br.virtus.jfl.amiot.data.service.AuthenticationServiceHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeleteAccountUserApiProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Both lookups pass no qualifier and no parameters, so the default binding of each type is
        // used. A missing one makes this provider fail.
        return DeleteAccountUserApiImpl(
            scope.get<ApiServiceFactory>(
                null,
                null
            ), scope.get<AuthenticationServiceHolder>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: DeleteAccountUserApiProvider = DeleteAccountUserApiProvider()
    }
}
