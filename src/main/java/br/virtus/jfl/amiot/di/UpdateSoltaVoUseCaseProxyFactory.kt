package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoUseCaseProxy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The wrapped use case comes from Koin, so UpdateSoltaVoUseCase must also have its own
 * definition.
 */
object UpdateSoltaVoUseCaseProxyFactory : Function2<Scope, ParametersHolder, UpdateSoltaVoUseCaseProxy> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateSoltaVoUseCaseProxy {
        return UpdateSoltaVoUseCaseProxy(
            useCase = scope.get<UpdateSoltaVoUseCase>()
        )
    }
}
