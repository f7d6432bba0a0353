/*
 * Relays the delete-card dialog's callbacks to HomeFragment. Progress, errors and completion map
 * to the fragment's loading and error calls. An expired session first clears user data and signs
 * out, then shows the invalid-session screen. A removed station starts deleteHomeDevices on the
 * coroutine scope of the fragment's view model.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.amiot.utils.AMUtils
import kotlinx.coroutines.launch

internal class HomeDeleteCardListener(private val fragment: HomeFragment) :
    DeleteCardDialog.DialogListener {
    override fun onSessionExpired() {
        AMUtils.clearUserDataAndSignOut2()
        fragment.showInvalidSession()
    }

    override fun showProgress(message: String) {
        fragment.showLoading(60000, message)
    }

    override fun showError(message: String) {
        fragment.showMigrationError(message)
    }

    override fun onFinished() {
        fragment.handleHideLoading()
    }

    override fun onStationRemoved(station: SoltaVo) {
        // launch returns at once, so this callback does not wait for the home devices to be
        // deleted.
        fragment.viewModel.coroutineScope.launch { fragment.viewModel.deleteHomeDevices(station) }
    }

    override fun onDeleteSucceeded() {
        // Atualiza a UI
        Log.d("HomeFragment", "handleRefreshUI called loading")
        fragment.updateAllAlarmStations()
        fragment.handleHideLoading()
        Log.d("HomeFragment", "handleRefreshUI called hide loading")
    }
}
