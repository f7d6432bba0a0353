/*
 * Maps one store purchase to a row of a DynamoDB table through the mobile mapper annotations, so
 * the mapper can save and load it. The order and transaction ids form the composite key, and the
 * two user ids feed global secondary indexes for lookups by user. Two stored integers arrive
 * through annotated setters and become Boolean flags, and the nested State enum supplies the codes
 * held in the state field.
 */
package br.virtus.jfl.amiot.billing.model.subscription

import androidx.annotation.Keep

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

/**
 * State defaults to 0, which is EXPIRED, and validated defaults to 1; the extension checks read a
 * null start or expiry time as 0.
 */
@DynamoDBTable(tableName = "purchase-table")
@Keep
data class Subscription(
    @field:DynamoDBAttribute(attributeName = "OrderId") @field:DynamoDBHashKey(attributeName = "OrderId")
    @Keep var orderId: String = "",
    @field:DynamoDBAttribute(attributeName = "TransactionId") @field:DynamoDBRangeKey(attributeName = "TransactionId")
    @Keep var transactionId: String = "",
    @field:DynamoDBAttribute(attributeName = "UserId") @field:DynamoDBIndexHashKey(attributeName = "UserId", globalSecondaryIndexName = "UserId-index")
    @Keep var userId: String = "",
    @field:DynamoDBAttribute(attributeName = "UserIdentityId") @field:DynamoDBIndexHashKey(attributeName = "UserIdentityId", globalSecondaryIndexName = "UserIdentityId-index")
    @Keep var userIdentityId: String = "",
    @field:DynamoDBAttribute(attributeName = "SkuId")
    @Keep var sku: String = "",
    @field:DynamoDBAttribute(attributeName = "Platform")
    @Keep var platformType: String = "",
    @field:DynamoDBAttribute(attributeName = "SubscriptionStatus")
    @Keep var state: Int = 0,
    @field:DynamoDBAttribute(attributeName = "Validated")
    @Keep var validated: Int = 1,
    @field:DynamoDBAttribute(attributeName = "PurchaseDateMillis")
    @Keep var startTimeMillis: Long? = 0,
    @field:DynamoDBAttribute(attributeName = "ExpirationDateMillis")
    @Keep var expiryTimeMillis: Long? = 0,
    @field:DynamoDBAttribute(attributeName = "SkuPurchaseToken")
    @Keep var skuPurchaseToken: String = "") {

    /**
     * These live outside the primary constructor, so data class equality, hashCode and copy ignore
     * them.
     */
    var packageName: String = ""
    var isAcknowledged: Boolean = false
    var isAutoRenewing: Boolean = false

    @DynamoDBAttribute(attributeName = "AcknowledgementState")
    @Keep
    fun setAcknowledgeState(value: Int) {
        // The mapper passes the stored integer here; only 1 sets the flag, so 0 and 2 both read as
        // not acknowledged.
        isAcknowledged = value == 1
    }

    @DynamoDBAttribute(attributeName = "AutoRenewStatus")
    @Keep
    fun setAutoRenewStatus(value: Int) {
        // As with acknowledgement, only a stored 1 counts as auto-renewing.
        isAutoRenewing = value == 1
    }

    /**
     * Integer codes used both for the state field and for a company's subscription status; value()
     * and status return the same number.
     */
    enum class State(val status: Int) {

        EXPIRED(0),
        ACTIVE(1),
        GRACE_PERIOD(2),
        HOLD(3),
        CANCELLED(4),
        INVALID_STATE(5),
        BILLING_RETRY_PERIOD(6);



        fun value(): Int {
            return status
        }

        companion object
    }
}
