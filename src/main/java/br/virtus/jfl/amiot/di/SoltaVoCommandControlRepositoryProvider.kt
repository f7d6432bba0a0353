/*
 * Supplies a new SoltaVoCommandControlRepositoryRepositoryImpl to Koin through its no-argument
 * constructor, without reading the scope or the parameters passed to the definition.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.SoltaVoCommandControlRepositoryRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SoltaVoCommandControlRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return SoltaVoCommandControlRepositoryRepositoryImpl()
    }

    companion object {
        /**
         * The provider keeps no state and is shared through this one instance.
         */
        val instance: SoltaVoCommandControlRepositoryProvider = SoltaVoCommandControlRepositoryProvider()
    }
}
