/*
 * Holds a CompanyRemoteDataSource in an internal class that declares no members.
 */
package br.virtus.jfl.amiot.billing.usecase

import br.virtus.jfl.amiot.billing.datasource.remote.CompanyRemoteDataSource

internal class UpdateCompanyUseCase constructor(private val dataSource: CompanyRemoteDataSource)
