package br.virtus.jfl.amiot.ui.home

suspend fun HomeViewModel.getUserCompanyCoroutine() {
    val id = applicationDataProvider.getCognitoUserId()
    // fold runs exactly one handler: success with the company, or failure.
    fetchCompanyUseCase.fetchCompany(id).fold(getUserCompanyOnSuccess(), getUserCompanyOnFailure())
}
