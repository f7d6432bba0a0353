/*
 * Room row for the company table, keyed by id and tied to a user through userIdentityId, which
 * CompanyDao.deleteById matches on. Colors, logo URL and the logo timestamp are all kept as plain
 * strings.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every property has a default, so Kotlin also emits a no-argument constructor. SQLite cannot
 * store employeeList directly, and CompanyConverters.listMap2String turns such a list into JSON
 * text.
 */
@Keep
@Entity(tableName = "company")
data class CompanyEntity(
    @PrimaryKey var id: String = "",
    var name: String = "",
    var webSite: String = "",
    var code: String = "",
    @ColumnInfo(name = "primaryColor") var primaryColor: String = "",
    @ColumnInfo(name = "secondaryColor") var secondaryColor: String = "",
    @ColumnInfo(name = "entryTextColor") var entryTextColor: String = "",
    @ColumnInfo(name = "logoUrl") var logoUrl: String = "",
    @ColumnInfo(name = "lastLogoModificationMillis") var lastLogoModificationMillis: String = "",
    @ColumnInfo(name = "entryBackgroundColor") var entryBackgroundColor: String = "",
    @ColumnInfo(name = "employeeList") var employeeList: List<Map<String, String>> = listOf(),
    @ColumnInfo(name = "subscriptionStatus") var subscriptionStatus: Int? = 0,
    @ColumnInfo(name = "validated") var validated: Int? = 0,
    @ColumnInfo(name = "expirationDateMillis") var expirationDateMillis: Long? = 0,
    @ColumnInfo(name = "userIdentityId") var userIdentityId: String = "",
    var version: String = ""
)
