/*
 * Thin wrapper that runs typed DynamoDB queries and scans through a mapper taken from
 * CognitoSessionManager, returning lists that load their pages lazily.
 */
package br.virtus.jfl.amiot.billing.provider

import androidx.annotation.Keep
import app.auth.CognitoSessionManager
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList

@Keep
class CloudDbProvider(
    cognitoManager: CognitoSessionManager
) {

    /**
     * Fetched once when the object is built, so every query and scan on this instance uses the
     * same mapper.
     */
    @Keep
    private val dynamoDBMapper: DynamoDBMapper = CognitoSessionManager.getDynamoDBMapper()

    /**
     * The Keep annotations keep these members from being removed or renamed when the code is
     * shrunk.
     */
    @Keep
    fun <T> query(
        clazz: Class<T>,
        queryExpression: DynamoDBQueryExpression<T>
    ): PaginatedQueryList<T>? {
        return dynamoDBMapper.query(clazz, queryExpression)
    }

    @Keep
    fun <T> scan(
        clazz: Class<T>,
        scanExpression: DynamoDBScanExpression
    ): PaginatedScanList<T>? {
        return dynamoDBMapper.scan(clazz, scanExpression)
    }
}
