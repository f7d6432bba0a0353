/*
 * ORMLite table row for a DVR account session, accessed through DvrUserDAO. It stores the account
 * id, token, expiry, area domain, email and app key, all as strings.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.data.DvrUserDAO

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(daoClass = DvrUserDAO::class)
class DvrUser{
    @DatabaseField(columnName = "dvr_user_id", generatedId = true)
    var id:Int? = null
    @DatabaseField(columnName = "dvr_user_account_id", dataType = DataType.STRING)
    var accountId:String = ""
    @DatabaseField(columnName = "dvr_user_token", dataType = DataType.STRING)
    var accessToken:String = ""
    /**
     * Stored as a string column, so no date conversion happens at this layer.
     */
    @DatabaseField(columnName = "dvr_expiration_token", dataType = DataType.STRING)
    var expirationTime:String = ""
    @DatabaseField(columnName = "dvr_area_domain", dataType = DataType.STRING)
    var areaDomain:String = ""
    @DatabaseField(columnName = "dvr_user_email", dataType = DataType.STRING)
    var userEmail:String = ""
    @DatabaseField(columnName = "dvr_app_key", dataType = DataType.STRING)
    var appKey:String = ""
    /**
     * Eagerly loaded Dvr rows whose dvr_user_id column points to this user.
     */
    @ForeignCollectionField(eager = true)
    var dvrs : Collection<Dvr>? = null

}
