/*
 * Supplies an AlarmSystemCommandControlRepositoryImpl to Koin through its no-argument constructor,
 * ignoring both the scope and the parameters, so each invocation builds a new object.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.AlarmSystemCommandControlRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AlarmSystemCommandControlRepositoryProvider : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AlarmSystemCommandControlRepositoryImpl()
    }

    companion object {
        val instance: AlarmSystemCommandControlRepositoryProvider = AlarmSystemCommandControlRepositoryProvider()
    }
}
