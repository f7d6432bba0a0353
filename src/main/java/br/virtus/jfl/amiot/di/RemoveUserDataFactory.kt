/*
 * Builds a RemoveUserDataUseCase, taking all five of its dependencies from the given scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RemoveUserDataFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Arguments resolve in order; the first missing binding aborts construction with a Koin
     * exception.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): Any = RemoveUserDataUseCase(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
    )

    companion object {
        val instance: RemoveUserDataFactory = RemoveUserDataFactory()
    }
}
