/*
 * Maps a DynamoDB sku-table item to a SKU with its name and separate Apple and Google store ids.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

@DynamoDBTable(tableName = "sku-table")
@Keep
data class Sku(
    @DynamoDBAttribute(attributeName = "SkuId")
    @Keep
    var skuId: String = "",

    @DynamoDBAttribute(attributeName = "Name")
    @Keep
    var name: String = "",

    @DynamoDBAttribute(attributeName = "AppleSkuId")
    @Keep
    var appleSku: String = "",

    @DynamoDBAttribute(attributeName = "GoogleSkuId")
    @Keep
    var googleSku: String = ""
)
