/*
 * Suspend contract to save a company remotely and fetch one by user id, where fetch may return
 * null.
 */
package br.virtus.jfl.amiot.billing.datasource.remote

import br.virtus.jfl.amiot.domain.CompanyModel

interface CompanyRemoteDataSource {
    suspend fun saveCompany(model: CompanyModel)

    suspend fun fetchCompany(userId: String): CompanyModel?
}
