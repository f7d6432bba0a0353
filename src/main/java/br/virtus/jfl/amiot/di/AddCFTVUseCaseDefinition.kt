/*
 * Koin definition that wires AddCFTVUseCase to the scope's CFTVRepository. Invoke ignores its
 * parameters and caches nothing between calls.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.AddCFTVUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddCFTVUseCaseDefinition : Function2<Scope, ParametersHolder, AddCFTVUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = AddCFTVUseCase(
        repository = scope.get<CFTVRepository>()
    )
}
