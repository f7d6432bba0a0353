/*
 * Item of the DynamoDB table "company-association-table" with only a hash key, so there is one
 * item per associated user. @field puts the annotations on the backing fields; the fields other
 * than the key default to null.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

@DynamoDBTable(tableName = "company-association-table")
@Keep
data class CompanyAssociationModel(
    @field:DynamoDBHashKey(attributeName = "AssociatedUserId")
    var associatedUserId: String = "",

    @field:DynamoDBAttribute(attributeName = "CompanyId")
    var companyId: String? = null,

    @field:DynamoDBAttribute(attributeName = "UserEmail")
    var userEmail: String? = null,

    @field:DynamoDBAttribute(attributeName = "UserName")
    var userName: String? = null
)
