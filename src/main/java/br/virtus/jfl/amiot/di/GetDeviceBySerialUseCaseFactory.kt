/*
 * Supplies GetDeviceBySerialUseCase to Koin, wired to the CFTVRepository resolved from the calling
 * scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.usecase.GetDeviceBySerialUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetDeviceBySerialUseCaseFactory : Function2<Scope, ParametersHolder, GetDeviceBySerialUseCase> {
    /**
     * The repository is resolved on each invocation, so its instance follows whatever lifetime its
     * own definition has.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): GetDeviceBySerialUseCase =
        GetDeviceBySerialUseCase(
            repository = scope.get<CFTVRepository>()
        )
}
