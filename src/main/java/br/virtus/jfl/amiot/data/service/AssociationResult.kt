/*
 * Response describing one association, holding the company entry plus an operation string and a
 * message.
 */
package br.virtus.jfl.amiot.data.service

import androidx.annotation.Keep

@Keep
data class AssociationResult(
    val Item: CompanyResult,
    val Operation: String,
    val msg: String
) {

    @Keep
    data class CompanyResult(
        val UserId: String,
        val CompanyCode: String,
        val CompanyName: String,
        val EntryBackgroundColor: String,
        val EntryTextColor: String,
        val LogoUrl: String,
        val LogoLastModificationMillis: String,
        val PrimaryColor: String,
        val SecondaryColor: String)
}
