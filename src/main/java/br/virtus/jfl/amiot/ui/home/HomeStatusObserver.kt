/*
 * Turns each HomeStatus it receives into calls on the HomeFragment it was built with. Those calls
 * show or hide loading, refresh the UI, show errors, sign out or recreate the activity. Singleton
 * statuses are matched by equality and the others by type. Every change is logged first, and a
 * status that matches no branch gets only that log line.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log

import androidx.lifecycle.Observer

import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AMUtils

class HomeStatusObserver(private val fragment: HomeFragment) : Observer<HomeStatus> {
    override fun onChanged(status: HomeStatus) {
        Log.d(TAG, "subscribeToModel() called with: status = $status")
        // Branches are tried top to bottom and the first match wins. The branches using is match
        // any instance of RefreshErrorState, HomeDeviceErrorState or BillingTaskStatus.
        when {
            status == HomeIdleStatus -> {
                Log.d(TAG, "subscribeToModel(): status is idle")
                fragment.connectToSoltaVoIfNeeded()
            }
            // Refreshing is only logged and changes nothing on screen.
            status == RefreshingDataState -> {
                Log.d(TAG, "subscribeToModel(): status is refreshing data")
            }
            status == NoInternetConnection -> {
                Log.d(TAG, "subscribeToModel: NoInternetConnection")
                fragment.handleHideLoading()
                val errorMessage = fragment.getString(R.string.error_no_internet_connection)
                fragment.showMigrationError(errorMessage)
            }
            status == LoadingState -> {
                Log.d(TAG, "subscribeToModel(): status is ForcedRefreshing")

                fragment.showRefreshDialog()
            }
            status == SuccessState -> {
                Log.d(TAG, "subscribeToModel(): status has success on refreshing data")

                fragment.updateUI()

            }
            status == HiddenState -> {
                Log.d(TAG, "subscribeToModel(): status has success on sign out")

                fragment.signOut()
            }
            status is RefreshErrorState -> {
                Log.d(TAG, "subscribeToModel(): status is refresh error")

                fragment.updateUI()
                fragment.handleHideLoading()

                val errorMessage = fragment.getString(R.string.refresh_error_message)
                fragment.showMigrationError(errorMessage)

            }
            // recreate() destroys and rebuilds the activity, and this fragment with it.
            status == ReadyState -> {
                fragment.requireActivity().recreate()
            }
            // Local user data is cleared and the user signed out before the invalid-session
            // message is shown.
            status == HomeSingletonOne -> {
                Log.d(TAG, "subscribeToModel(): status is not authorized")
                fragment.handleHideLoading()
                AMUtils.clearUserDataAndSignOut()
                fragment.showInvalidSession()
            }
            // Only logged with its error; the screen is left as it is.
            status is HomeDeviceErrorState -> {
                Log.e(TAG, "subscribeToModel(): error on delete HomeDevices", status.error)
            }
            status is BillingTaskStatus -> {
                // Only the last pending task decides the outcome, and earlier ones are just
                // logged. A null fResult counts as a failure, because null == true is false.
                if (status.isLastTask) {
                    if (status.fResult?.isSuccess == true) {
                        fragment.connectToSoltaVoIfNeeded()
                    } else {
                        Log.e(TAG, "error on last pending task")
                        fragment.handleErrorOnLastPendingTask()
                    }
                } else {
                    Log.d(TAG, "many pending tasks")
                }
            }
        }
    }

    companion object {
        /**
         * Logs use the HomeFragment tag, not this class's name.
         */
        private const val TAG = "HomeFragment"
    }
}
