/*
 * Suspend contract to store a company locally and delete it by user id.
 */
package br.virtus.jfl.amiot.billing.datasource.local

import br.virtus.jfl.amiot.domain.CompanyModel

interface CompanyLocalDataSource {
    suspend fun add(company: CompanyModel)

    suspend fun remove(userId: String)
}
