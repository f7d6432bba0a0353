/*
 * Koin definition that gives SignOutUseCase the scope's ApplicationDataProvider, its only
 * dependency here. Each invoke constructs a new use case and ignores the parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.SignOutUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SignOutUseCaseDefinition : Function2<Scope, ParametersHolder, SignOutUseCase> {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = SignOutUseCase(
        applicationDataProvider = scope.get<ApplicationDataProvider>()
    )
}
