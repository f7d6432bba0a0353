/*
 * Persists companies locally by converting each CompanyModel into a CompanyEntity and passing it
 * to CompanyDao, and deletes entries by user id. Both DAO calls run inside runDBAction.
 */
package br.virtus.jfl.amiot.billing.datasource.local

import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.billing.database.CompanyDao
import br.virtus.jfl.amiot.billing.database.CompanyEntity
import br.virtus.jfl.amiot.billing.utils.runDBAction
import br.virtus.jfl.amiot.domain.CompanyModel

internal class CompanyLocalDataSourceImpl(
    cognitoManager: CognitoSessionManager,
    private val companyDao: CompanyDao
) : CompanyLocalDataSource {

    override suspend fun add(company: CompanyModel) {
        runDBAction {
            // Nullable strings become empty strings and a missing expiration becomes 0L before
            // insert, while validated and userIdentityId are copied unchanged.
            companyDao.insert(
                CompanyEntity(
                    id = company.userId,
                    name = company.companyName ?: "",
                    webSite = company.companyWebSite ?: "",
                    code = company.companyCode ?: "",
                    primaryColor = company.primaryColor ?: "",
                    secondaryColor = company.secondaryColor ?: "",
                    entryTextColor = company.entryTextColor ?: "",
                    entryBackgroundColor = company.entryBackgroundColor ?: "",
                    validated = company.validated,
                    expirationDateMillis = company.expirationDateMillis ?: 0L,
                    userIdentityId = company.userIdentityId,
                    version = company.version ?: ""
                )
            )
        }
    }

    /**
     * Deletes by entity id, which add fills from company.userId, so this removes the row that add
     * wrote for that user.
     */
    override suspend fun remove(userId: String) {
        runDBAction {
            companyDao.deleteById(id = userId)
        }
    }
}
