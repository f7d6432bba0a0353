/*
 * Supplies UpdateTalkBackUseCaseImpl to Koin through a no-argument constructor call, so resolving
 * it needs no other definitions in the scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.UpdateTalkBackUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UpdateTalkBackUseCaseFactory: Function2<Scope, ParametersHolder, UpdateTalkBackUseCaseImpl> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): UpdateTalkBackUseCaseImpl =
        UpdateTalkBackUseCaseImpl(
        )
}
