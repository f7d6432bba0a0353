/*
 * Koin definition that exposes a DynamoDBMapper taken from the scope's CognitoSessionManager
 * instead of building one here.
 */
package br.virtus.jfl.amiot.di

import app.auth.CognitoSessionManager
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DynamoDBMapperDefinition : (Scope, ParametersHolder) -> DynamoDBMapper {

    /**
     * Reads dynamoDBMapperInstance on each call, so it returns whatever mapper the manager holds
     * at that moment.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder) = scope
        .get<CognitoSessionManager>().dynamoDBMapperInstance
}
