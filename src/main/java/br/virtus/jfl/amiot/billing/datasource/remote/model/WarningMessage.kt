/*
 * Maps a DynamoDB feedback-message-table item, keyed by alarmSystemModelHex, to an alarm system
 * model and three message strings suffixed PT, EN and ES.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

@DynamoDBTable(tableName = "feedback-message-table")
@Keep
class WarningMessage(
    @DynamoDBAttribute(attributeName = "AlarmSystemModel")
    @Keep
    var alarmSystemModel: String = "",
    @DynamoDBHashKey(attributeName = "AlarmSystemModelHex")
    @Keep
    var alarmSystemModelHex: String = "",
    @DynamoDBAttribute(attributeName = "MessagePT")
    @Keep
    var messagePT: String = "",
    @DynamoDBAttribute(attributeName = "MessageEN")
    @Keep
    var messageEN: String = "",
    @DynamoDBAttribute(attributeName = "MessageES")
    @Keep
    var messageES: String = ""
)
