package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.usecase.CreateHomeDevicesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory method to create an instance of [CreateHomeDevicesUseCase].
 *
 * This function is used by the dependency injection container to provide
 * a properly initialized use case with its required dependencies.
 *
 * @return A new instance of CreateHomeDevicesUseCase
 */
internal object CreateHomeDevicesUseCaseDefinition : Function2<Scope, ParametersHolder, CreateHomeDevicesUseCase> {
    /**
     * Runtime parameters in the holder are never used.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): CreateHomeDevicesUseCase {
        // The home device repository is resolved by its type from the scope; a missing definition
        // fails here.
        return CreateHomeDevicesUseCase(
            homeDeviceRepository = scope.get()
        )
    }
}
