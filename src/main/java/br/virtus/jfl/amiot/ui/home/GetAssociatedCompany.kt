/*
 * Loads a company by ID and applies its personalization, falling back to default colors when the
 * fetch fails.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

suspend fun HomeViewModel.getAssociatedCompany(companyID: String) {
    fetchCompanyUseCase.perform(companyID).fold({ company ->
        checkPersonalization(company)
    }, {
        Log.e("HomeViewModel", "getAssociatedCompany: $it")
        changeToDefaultColors()
    })
}
