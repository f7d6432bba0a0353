package br.virtus.jfl.amiot.ui.home

import android.util.Log

suspend fun HomeViewModel.getAssociatedCompany(companyID: String) {
    // On failure, colors fall back to the defaults.
    fetchCompanyUseCase.fetchCompany(companyID).fold({ company ->
        company.checkPersonalization()
    }, {
        Log.e("HomeViewModel", "getAssociatedCompany: $it")
        changeToDefaultColors()
    })
}
