/*
 * Creates a FetchSoltaVoMapUseCase, resolving its only dependency from the scope by the
 * constructor parameter's type.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoMapUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchSoltaVoMapFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Returns a new use case object on every call.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = FetchSoltaVoMapUseCase(
        scope.get(),
    )

    companion object {
        val instance: FetchSoltaVoMapFactory = FetchSoltaVoMapFactory()
    }
}
