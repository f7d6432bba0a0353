/*
 * Stores one company's branding, subscription and employee data as a record in the DynamoDB table
 * "company-table" through the SDK object mapper. Records can also be built from a local
 * CompanyEntity or from a raw attribute map, and both of those constructors first run the
 * no-argument one and then overwrite fields. The companion constants name the attributes for both
 * the annotations and the map lookups, and the top-level extensions turn name/phone/role string
 * maps into Employee objects.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import br.virtus.jfl.amiot.billing.database.CompanyEntity
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable
import com.amazonaws.services.dynamodbv2.model.AttributeValue

/**
 * UserId is the table's hash key, while UserIdentityId is both a plain attribute and the hash key
 * of the global secondary index "UserIdentityId-index", so that index can be queried by this
 * value.
 */
@Keep
@DynamoDBTable(tableName = "company-table")
data class CompanyModel(
    @DynamoDBHashKey(attributeName = USER_ID)
    var userId: String = "",
    @DynamoDBAttribute(attributeName = COMPANY_NAME)
    var companyName: String? = null,
    @DynamoDBAttribute(attributeName = COMPANY_WEB_SITE)
    var companyWebSite: String? = null,
    @DynamoDBAttribute(attributeName = COMPANY_CODE)
    var companyCode: String? = null,
    @DynamoDBAttribute(attributeName = PRIMARY_COLOR)
    var primaryColor: String? = null,
    @DynamoDBAttribute(attributeName = SECONDARY_COLOR)
    var secondaryColor: String? = null,
    @DynamoDBAttribute(attributeName = ENTRY_TEXT_COLOR)
    var entryTextColor: String? = null,
    @DynamoDBAttribute(attributeName = LOGO_URL)
    var logoUrl: String? = null,
    @DynamoDBAttribute(attributeName = LOGO_LAST_MODIFICATION_MILLIS)
    var lastLogoModificationMillis: String? = null,
    @DynamoDBAttribute(attributeName = ENTRY_BACKGROUND_COLOR)
    var entryBackgroundColor: String? = null,
    @DynamoDBAttribute(attributeName = SUBSCRIPTION_STATUS)
    var subscriptionStatus: Int? = null,
    @DynamoDBAttribute(attributeName = EMPLOYEE_LIST)
    var employeeList: List<Employee>? = null,
    @DynamoDBAttribute(attributeName = EXPIRATION_DATE_MILLIS)
    var expirationDateMillis: Long? = null,
    @DynamoDBAttribute(attributeName = VALIDATED)
    var validated: Int? = null,
    @DynamoDBAttribute(attributeName = "UserIdentityId")
    @DynamoDBIndexHashKey(attributeName = "UserIdentityId", globalSecondaryIndexName = "UserIdentityId-index")
    var userIdentityId: String = "",
    @DynamoDBAttribute(attributeName = VERSION)
    var version: String? = null

) {
    // The mapper creates instances through this no-argument constructor, which sets version to
    // "1.0" and leaves every other property at its declared default.
    constructor() : this(version = "1.0")

    // Copies the entity field by field and turns its employee maps into Employee objects.
    // userIdentityId is not copied and stays empty, and version replaces the "1.0" set by the
    // delegated constructor.
    constructor(company: CompanyEntity) : this() {
        this.userId = company.id
        this.companyName = company.name
        this.companyWebSite = company.webSite
        this.companyCode = company.code
        this.primaryColor = company.primaryColor
        this.secondaryColor = company.secondaryColor
        this.entryTextColor = company.entryTextColor
        this.entryBackgroundColor = company.entryBackgroundColor
        this.employeeList = company.employeeList.toEmployeeList()
        this.validated = company.validated
        this.logoUrl = company.logoUrl
        this.lastLogoModificationMillis = company.lastLogoModificationMillis
        this.expirationDateMillis = company.expirationDateMillis
        this.subscriptionStatus = company.subscriptionStatus
        version = company.version
    }

    // Reads each attribute as the toString() of its AttributeValue. A key missing from the map
    // yields the text "null", because toString on a null reference returns that, not a null
    // property. employeeList is always empty here, and userIdentityId stays empty.
    constructor(company: Map<String, AttributeValue>) : this() {
        this.userId = company[USER_ID].toString()
        this.companyName = company[COMPANY_NAME].toString()
        this.companyWebSite = company[COMPANY_WEB_SITE].toString()
        this.companyCode = company[COMPANY_CODE].toString()
        this.primaryColor = company[PRIMARY_COLOR].toString()
        this.secondaryColor = company[SECONDARY_COLOR].toString()
        this.entryTextColor = company[ENTRY_TEXT_COLOR].toString()
        this.logoUrl = company[LOGO_URL].toString()
        this.lastLogoModificationMillis = company[LOGO_LAST_MODIFICATION_MILLIS].toString()
        this.entryBackgroundColor = company[ENTRY_BACKGROUND_COLOR].toString()
        this.employeeList = listOf()
        // toInt throws NumberFormatException unless the text is a plain integer. A missing
        // Validated key is read as "null", so it makes the constructor throw, and
        // SubscriptionStatus below behaves the same way.
        this.validated = company[VALIDATED].toString().toInt()
        val expMillis = company[EXPIRATION_DATE_MILLIS].toString()
        // Only an empty string maps to 0. For example, "null" from a missing key is not empty, so
        // toLong throws.
        this.expirationDateMillis = if (expMillis.isEmpty()) 0L else expMillis.toLong()
        this.subscriptionStatus = company[SUBSCRIPTION_STATUS].toString().toInt()
        this.version = company[VERSION].toString()
    }

    // Replaces the generated data class text, and subscriptionStatus is left out of the output.
    override fun toString(): String {
        return "CompanyModel(" +
                "userId='$userId', " +
                "companyName=$companyName, " +
                "companyWebSite=$companyWebSite, " +
                "logoUrl=$logoUrl, " +
                "companyCode=$companyCode, " +
                " logoLastModificationMillis=$lastLogoModificationMillis " +
                ",primaryColor=$primaryColor, " +
                "secondaryColor=$secondaryColor, " +
                "entryTextColor=$entryTextColor, " +
                "entryBackgroundColor=$entryBackgroundColor, " +
                "employeeList=$employeeList, " +
                "expirationDateMillis=$expirationDateMillis, " +
                "validated=$validated, " +
                "userIdentityId='$userIdentityId', " +
                "version=$version)"
    }

    // These names are used both by the annotations and by the map constructor, so a change here
    // alters the stored attribute and the lookup together. UserIdentityId is written as a literal
    // instead.
    companion object {
        const val USER_ID = "UserId"
        const val COMPANY_NAME = "CompanyName"
        const val COMPANY_WEB_SITE = "CompanyWebSite"
        const val COMPANY_CODE = "CompanyCode"
        const val PRIMARY_COLOR = "PrimaryColor"
        const val SECONDARY_COLOR = "SecondaryColor"
        const val ENTRY_TEXT_COLOR = "EntryTextColor"
        const val LOGO_URL = "LogoUrl"
        const val LOGO_LAST_MODIFICATION_MILLIS = "LogoLastModificationMillis"
        const val ENTRY_BACKGROUND_COLOR = "EntryBackgroundColor"
        const val SUBSCRIPTION_STATUS = "SubscriptionStatus"
        const val EMPLOYEE_LIST = "EmployeeList"
        const val EXPIRATION_DATE_MILLIS = "ExpirationDateMillis"
        const val VALIDATED = "Validated"
        const val VERSION = "Version"
    }
}

/**
 * Keys other than name, phone and role are ignored, and any of those three that is missing becomes
 * an empty string.
 */
fun Map<String, String>.toEmployee(): Employee {
    val e = Employee()
    e.name = this["name"] ?: ""
    e.phone = this["phone"] ?: ""
    e.role = this["role"] ?: ""
    return e
}

/**
 * Keeps the input order, and an empty list gives an empty list.
 */
fun List<Map<String, String>>.toEmployeeList(): List<Employee> {
    return this.map { it.toEmployee() }
}
