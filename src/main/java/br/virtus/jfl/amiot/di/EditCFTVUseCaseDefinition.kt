/*
 * Koin definition that wires EditCFTVUseCase to the scope's CFTVRepository, the same repository
 * type that the add, unbind and invalidate-session definitions resolve.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.EditCFTVUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditCFTVUseCaseDefinition : Function2<Scope, ParametersHolder, EditCFTVUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = EditCFTVUseCase(
        repository = scope.get<CFTVRepository>()
    )
}
