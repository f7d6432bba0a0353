/*
 * Request body naming a company and a user to associate; Gson writes each field under the
 * capitalized key given in its annotation.
 */
package br.virtus.jfl.amiot.data.service

import com.google.gson.annotations.SerializedName

data class AssociationRequest(
    @SerializedName("CompanyCode") val companyCode: String,
    @SerializedName("AssociatedUserId") val associatedUserId: String,
    @SerializedName("UserName") val userName: String,
    @SerializedName("UserEmail") val userEmail: String)
