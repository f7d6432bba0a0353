/*
 * Koin definition that builds InvalidateDeviceSessionUseCase from the scope's CFTVRepository and
 * IdTokenService.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.service.IdTokenService
import br.virtus.jfl.amiot.data.usecase.InvalidateDeviceSessionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InvalidateDeviceSessionUseCaseDefinition : Function2<Scope, ParametersHolder, InvalidateDeviceSessionUseCase> {

    /**
     * Both dependencies are resolved on each call, and the supplied parameters holder is never
     * read.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = InvalidateDeviceSessionUseCase(
        repository = scope.get<CFTVRepository>(),
        tokenService = scope.get<IdTokenService>()
    )
}
