/*
 * Migrates all alarm stations. On success the app version becomes "4.0.0" and sign-in succeeds;
 * otherwise the forgot-password dialog is requested.
 */
package br.virtus.jfl.amiot.ui.signin

internal suspend fun migrateUserAlarmStations(viewModel: SignInViewModel) {
    val fResult = viewModel.migrateAllAlarmStationsUseCase.performAction()
    if (fResult.isSuccess) {
        viewModel.applicationDataProvider.appVersion = "4.0.0"
        viewModel._authState.postValue(SignInSuccessEvent)
    } else {
        viewModel._authState.postValue(ShowForgotPasswordDialogEvent)
    }
}
