/*
 * Suspend persistence for a CompanyModel: saving with a success flag, fetching by an optional ceo
 * value, and clearing the session.
 */
package br.virtus.jfl.amiot.billing.repository

import br.virtus.jfl.amiot.domain.CompanyModel

interface CompanyRepository {

    suspend fun saveCompany(company: CompanyModel): Boolean

    suspend fun clearSession()

    suspend fun getCompany(ceo: String?): CompanyModel
}
