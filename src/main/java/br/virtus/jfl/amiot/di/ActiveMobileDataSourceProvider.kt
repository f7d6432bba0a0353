/*
 * Builds an ActiveMobileDataSourceImpl for Koin by pulling its two collaborators out of the
 * resolving scope. The class is a plain Function2 over Scope and ParametersHolder, so it can serve
 * as a Koin definition lambda.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.ActiveMobileDataSourceImpl
import br.virtus.jfl.amiot.data.repository.DeleteAccountUserApi
import br.virtus.jfl.amiot.data.service.IdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveMobileDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Each get resolves the unqualified default binding of its type and ignores the parameters
        // passed to this definition.
        return ActiveMobileDataSourceImpl(
            scope.get<DeleteAccountUserApi>(
                null,
                null
            ), scope.get<IdTokenService>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: ActiveMobileDataSourceProvider = ActiveMobileDataSourceProvider()
    }
}
