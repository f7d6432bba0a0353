/*
 * Builds a CreateCompanyAssociationUseCase for Koin by resolving
 * RemoteCompanyAssociationDataSource from the calling scope, and ignores the parameters passed to
 * invoke.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.data.datasource.RemoteCompanyAssociationDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CreateCompanyAssociationUseCaseDefinition : (Scope, ParametersHolder) -> Any {
  override operator fun invoke(scope: Scope, params: ParametersHolder): Any =
      CreateCompanyAssociationUseCase(scope.get<RemoteCompanyAssociationDataSource>())

  companion object {
    // Holds no state, so this one object can serve every lookup of the definition.
    val instance = CreateCompanyAssociationUseCaseDefinition()
  }
}
