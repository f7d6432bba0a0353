/*
 * Creates the cloud home-device data source for Koin from three dependencies resolved in the
 * scope: a DynamoDBMapper, the IdTokenService and the ApplicationDataProvider.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.CloudHomeDeviceDataSourceImpl
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.service.IdTokenService
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CloudHomeDeviceDataSourceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Each dependency is looked up on every invocation, and how they are registered decides
     * whether the same instances come back.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        CloudHomeDeviceDataSourceImpl(scope.get<DynamoDBMapper>(), scope.get<IdTokenService>(), scope.get<ApplicationDataProvider>())
}
