/*
 * Koin definition that constructs a CommandControlProvider with no dependencies on each
 * invocation, reading nothing from the scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CommandControlProviderFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        CommandControlProvider()
}
