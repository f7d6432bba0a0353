/*
 * Builds RemoteCompanyAssociationDataSourceImpl for Koin from four scope-resolved collaborators:
 * the session manager, the billing service API, the id-token service and the application data
 * provider.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.service.BillingServiceApi
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RemoteCompanyAssociationDataSourceProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Every get uses no qualifier and no parameters, so each type needs one default binding.
        // The arguments are evaluated in the order written, and a failed lookup stops construction
        // before the constructor runs.
        return RemoteCompanyAssociationDataSourceImpl(
            scope.get<CognitoSessionManager>(
                null,
                null
            ), scope.get<BillingServiceApi>(
                null,
                null
            ), scope.get<IdTokenService>(
                null,
                null
            ), scope.get<ApplicationDataProvider>(
                null,
                null
            )
        )
    }

    companion object {
        val instance: RemoteCompanyAssociationDataSourceProvider = RemoteCompanyAssociationDataSourceProvider()
    }
}
