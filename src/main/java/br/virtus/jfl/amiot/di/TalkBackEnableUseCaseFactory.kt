/*
 * Supplies IsTalkBackEnableUseCaseImpl to Koin by calling its constructor with no arguments, so
 * nothing is taken from the scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.IsTalkBackEnableUseCaseImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TalkBackEnableUseCaseFactory: Function2<Scope, ParametersHolder, IsTalkBackEnableUseCaseImpl> {
    override fun invoke(scope: Scope, parameter: ParametersHolder): IsTalkBackEnableUseCaseImpl =
        IsTalkBackEnableUseCaseImpl(

        )
}
