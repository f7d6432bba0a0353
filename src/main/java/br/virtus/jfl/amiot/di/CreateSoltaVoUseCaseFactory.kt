package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CloudAlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CreateSoltaVoUseCaseFactory : Function2<Scope, ParametersHolder, CreateSoltaVoUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateSoltaVoUseCase {
        // The repository is passed positionally, so it binds to the first constructor parameter of
        // CreateSoltaVoUseCase.
        return CreateSoltaVoUseCase(
            scope.get<CloudAlarmSystemRepository>()
        )
    }
}
