/*
 * Koin definition that wires UnbindDeviceUseCase to the scope's CFTVRepository. If no
 * CFTVRepository is bound, scope.get throws when this is resolved.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.UnbindDeviceUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnbindDeviceUseCaseDefinition : Function2<Scope, ParametersHolder, UnbindDeviceUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = UnbindDeviceUseCase(
        repository = scope.get<CFTVRepository>()
    )
}
