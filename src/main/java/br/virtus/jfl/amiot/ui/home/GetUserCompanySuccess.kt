/*
 * Success callback for the user-company lookup: marks that the user has a company, then applies
 * that company's personalization.
 */
package br.virtus.jfl.amiot.ui.home

import br.virtus.jfl.amiot.domain.CompanyModel

internal class GetUserCompanySuccess(private val viewModel: HomeViewModel) : (CompanyModel) -> Unit {

    override fun invoke(company: CompanyModel) {
        viewModel.stateService.markHasCompany()

        viewModel.checkPersonalization(company)
    }

}
