/*
 * Koin definition that constructs an AlarmSystemLocalRepositoryImpl from its no-argument
 * constructor, using neither the scope nor the parameters.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.AlarmSystemLocalRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AlarmSystemLocalRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AlarmSystemLocalRepositoryImpl()
    }

    companion object {
        /**
         * The class keeps no fields, so one shared provider instance is enough.
         */
        val instance: AlarmSystemLocalRepositoryProvider = AlarmSystemLocalRepositoryProvider()
    }
}
