/*
 * Builds FetchCompanyAssociationsUseCase for Koin from the RemoteCompanyAssociationDataSource in
 * the given scope, the same dependency the create-association definition resolves.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationsUseCase
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchCompanyAssociationsUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      FetchCompanyAssociationsUseCase(scope.get<RemoteCompanyAssociationDataSource>())

  companion object {
    // A single reusable instance that holds no state between calls.
    val instance = FetchCompanyAssociationsUseCaseDefinition()
  }
}
