/*
 * Supplies RemoveSoltaVoUseCase to Koin with the CloudAlarmSystemRepository from the resolving
 * scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoveSoltaVoUseCaseFactory : Function2<Scope, ParametersHolder, RemoveSoltaVoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RemoveSoltaVoUseCase {
        // As a positional argument, the repository fills whichever parameter comes first in
        // RemoveSoltaVoUseCase's constructor.
        return RemoveSoltaVoUseCase(scope.get<CloudAlarmSystemRepository>())
    }
}
