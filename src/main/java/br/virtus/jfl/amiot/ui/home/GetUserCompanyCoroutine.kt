/*
 * Fetches the current Cognito user's company and routes the outcome to bound handlers.
 */
package br.virtus.jfl.amiot.ui.home

suspend fun HomeViewModel.getUserCompanyCoroutine() {
    val id = applicationDataProvider.cognitoUserId
    fetchCompanyUseCase.perform(id).fold(GetUserCompanySuccess(this), GetUserCompanyFailure(this))
}
