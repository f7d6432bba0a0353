/*
 * Maps a company record onto the DynamoDB table "company-table" so the mobile DynamoDB mapper can
 * load and save it through the annotated mutable fields. Each annotation names its column through
 * a companion constant. Three secondary constructors build instances: an empty one, one copying a
 * LegacyCompanyEntity, and one reading a raw attribute map. The last two first run the empty
 * constructor, which sets version to "4.0", and then overwrite fields.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable
import com.amazonaws.services.dynamodbv2.model.AttributeValue

/**
 * Keep stops the shrinker from removing or renaming these fields and constructors, which the
 * mapper reaches by reflection.
 */
@DynamoDBTable(tableName = "company-table")
@Keep
data class LegacyCompanyModel (
    @field:DynamoDBHashKey(attributeName = COMPANY_ID)
    var companyId: String = "",

    @field:DynamoDBAttribute(attributeName = COMPANY_NAME)
    var companyName: String? = null,

    @field:DynamoDBAttribute(attributeName = COMPANY_WEB_SITE)
    var companyWebSite: String? = null,

    @field:DynamoDBAttribute(attributeName = COMPANY_CODE)
    var companyCode: String? = null,

    @field:DynamoDBAttribute(attributeName = PRIMARY_COLOR)
    var primaryColor: String? = null,

    @field:DynamoDBAttribute(attributeName = SECONDARY_COLOR)
    var secondaryColor: String? = null,

    @field:DynamoDBAttribute(attributeName = ENTRY_TEXT_COLOR)
    var entryTextColor: String? = null,

    @field:DynamoDBAttribute(attributeName = ENTRY_BACKGROUND_COLOR)
    var entryBackgroundColor: String? = null,

    @field:DynamoDBAttribute(attributeName = EMPLOYEE_LIST)
    var employeeList: List<Employee>? = null,

    @field:DynamoDBAttribute(attributeName = SUBSCRIPTION_STATUS)
    var subscriptionStatus: String? = null,

    @field:DynamoDBAttribute(attributeName = EXPIRATION_DATE)
    var expirationDate: String? = null,

    @field:DynamoDBAttribute(attributeName = VERSION)
    var version: String? = null
    ){

    /**
     * Empty model with the current version "4.0".
     */
    @Suppress("unused")
    constructor(): this(
        companyId = "",
        companyName = null,
        companyWebSite = null,
        companyCode = null,
        primaryColor = null,
        secondaryColor = null,
        entryTextColor = null,
        entryBackgroundColor = null,
        employeeList = null,
        subscriptionStatus = null,
        expirationDate = null,
        version = "4.0"
    )

    /**
     * Runs this() first, so employeeList stays null because it is never copied. Version is forced
     * to "4.0" whatever the entity holds, and the entity id becomes the hash key.
     */
    constructor(legacyCompany: LegacyCompanyEntity): this(){
        this.companyId = legacyCompany.id
        this.companyName = legacyCompany.name
        this.companyWebSite = legacyCompany.webSite
        this.companyCode = legacyCompany.code
        this.primaryColor = legacyCompany.primaryColor
        this.secondaryColor = legacyCompany.secondaryColor
        this.entryTextColor = legacyCompany.entryTextColor
        this.entryBackgroundColor = legacyCompany.entryBackgroundColor
        this.subscriptionStatus = legacyCompany.subscriptionStatus
        this.expirationDate = legacyCompany.expirationDate
        this.version = "4.0"
    }

    /**
     * Constructor to build the company model from a DynamoDB Attribute Map
     */
    @Suppress("unused")
    constructor(company: Map<String, AttributeValue>): this(){
        // Each field gets the string form of its map entry. A present AttributeValue gives its own
        // toString text. A missing key gives the text "null" rather than a null field, through
        // Kotlin's nullable toString. For example, a map without ExpirationDate sets
        // expirationDate to "null".
        this.companyId = company[COMPANY_ID].toString()
        this.companyName = company[COMPANY_NAME].toString()
        this.companyWebSite = company[COMPANY_WEB_SITE].toString()
        this.companyCode = company[COMPANY_CODE].toString()
        this.primaryColor = company[PRIMARY_COLOR].toString()
        this.secondaryColor = company[SECONDARY_COLOR].toString()
        this.entryTextColor = company[ENTRY_TEXT_COLOR].toString()
        this.entryBackgroundColor = company[ENTRY_BACKGROUND_COLOR].toString()
        // The employee list is not read from the map, so it is always empty here, while the entity
        // constructor leaves it null.
        this.employeeList = emptyList()
        this.subscriptionStatus = company[SUBSCRIPTION_STATUS].toString()
        this.expirationDate = company[EXPIRATION_DATE].toString()
        // Unlike the entity constructor, version comes from the map and replaces the "4.0" set by
        // this().
        this.version = company[VERSION].toString()
    }

    companion object {
        /**
         * The hash key is stored under the attribute name "UserId". The annotations and the map
         * constructor all use these constants, so changing one changes both reads and writes.
         */
        const val COMPANY_ID = "UserId"
        const val COMPANY_NAME = "CompanyName"
        const val COMPANY_WEB_SITE = "CompanyWebSite"
        const val COMPANY_CODE = "CompanyCode"
        const val PRIMARY_COLOR = "PrimaryColor"
        const val SECONDARY_COLOR = "SecondaryColor"
        const val ENTRY_TEXT_COLOR = "EntryTextColor"
        const val ENTRY_BACKGROUND_COLOR = "EntryBackgroundColor"
        const val EMPLOYEE_LIST = "EmployeeList"
        const val SUBSCRIPTION_STATUS = "SubscriptionStatus"
        const val EXPIRATION_DATE = "ExpirationDate"
        const val VERSION = "Version"
    }

    /**
     * Replaces the generated data-class text. The label is CompanyModel, only companyId is quoted,
     * and the full employeeList is printed.
     */
    override fun toString(): String {
        return "CompanyModel(companyId='$companyId', companyName=$companyName, companyWebSite=$companyWebSite, companyCode=$companyCode, primaryColor=$primaryColor, secondaryColor=$secondaryColor, entryTextColor=$entryTextColor, entryBackgroundColor=$entryBackgroundColor, employeeList=$employeeList, subscriptionStatus=$subscriptionStatus, expirationDate=$expirationDate, version=$version)"
    }


}
