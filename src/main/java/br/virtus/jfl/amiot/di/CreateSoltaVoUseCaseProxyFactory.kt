package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.CreateSoltaVoUseCaseProxy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The wrapped use case is itself resolved through Koin, so CreateSoltaVoUseCase must also be
 * registered.
 */
object CreateSoltaVoUseCaseProxyFactory : Function2<Scope, ParametersHolder, CreateSoltaVoUseCaseProxy> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateSoltaVoUseCaseProxy {
        return CreateSoltaVoUseCaseProxy(
            useCase = scope.get<CreateSoltaVoUseCase>()
        )
    }
}
