/*
 * Company name and web site, stored as a DynamoDB document nested inside another item; toString
 * labels webSite as companyWebSite.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument

@DynamoDBDocument
@Keep
data class CompanyDetail(
    var name: String = "",
    var webSite: String = ""
) :
    Comparable<CompanyDetail> {
    override fun compareTo(other: CompanyDetail): Int {
        return 0
    }

    override fun toString(): String {
        return "CompanyDetail(name='$name', companyWebSite='$webSite')"
    }
}
