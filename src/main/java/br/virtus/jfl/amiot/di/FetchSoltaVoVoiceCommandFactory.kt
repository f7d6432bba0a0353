/*
 * Produces a FetchSoltaVoVoiceCommandUseCase with its single dependency looked up in the calling
 * scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FetchSoltaVoVoiceCommandFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Lookup fails with a Koin exception if that dependency type has no binding in the scope.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = FetchSoltaVoVoiceCommandUseCase(
        scope.get(),
    )

    companion object {
        val instance: FetchSoltaVoVoiceCommandFactory = FetchSoltaVoVoiceCommandFactory()
    }
}
