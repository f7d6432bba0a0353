/*
 * Koin definition that produces an ApplicationDataProviderImpl around the AuthRepository found in
 * the resolving scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.ApplicationDataProviderImpl
import br.virtus.jfl.amiot.data.repository.AuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ApplicationDataProviderProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The get call fails at resolution time if no unqualified AuthRepository is registered, so
        // that binding must exist before this provider runs.
        return ApplicationDataProviderImpl(
            scope.get<AuthRepository>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: ApplicationDataProviderProvider = ApplicationDataProviderProvider()
    }
}
