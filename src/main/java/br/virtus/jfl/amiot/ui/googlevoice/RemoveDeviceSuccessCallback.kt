/*
 * Reacts to the boolean result of removing a device. A true result refetches the list without
 * forcing a refresh when online, showing the sync dialog and sending the new list to
 * FetchHomeThingListObserver. Offline, it stops the swipe spinner and shows a no-connection error.
 * A false result shows a partial-success alert instead.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.content.Intent
import android.net.Uri
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.observeWith
import br.virtus.jfl.amiot.R

internal class RemoveDeviceSuccessCallback(private val fragment: HomeDeviceListFragment): (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            if (NetworkUtils.isNetworkConnected()) {
                fragment.showLoading(fragment.getString(R.string.home_device_sync))
                fragment.viewModel.fetchHomeDeviceList(false)
                    .observeWith(fragment.viewLifecycleOwner, FetchHomeThingListObserver(fragment))
            } else {
                fragment.binding?.swipeRefreshLayout?.isRefreshing = false
                fragment.showErrorDialog(fragment.getString(R.string.error_no_internet_connection))
            }
        } else {
            // The positive action does nothing. The negative action opens the help link, and the
            // alert is configured to dismiss on it.
            AlertUtil.show(
                fragment.requireContext(),
                AlertUtil.AlertConfig(
                    R.string.msg_home_action_partial_success,
                    positive = R.string.dialog_ok,
                    negative = R.string.dialog_open_info,
                    shouldDismissOnNegative = true
                ), {
                    // Empty callback
                }, {
                    val openInfoIntent = Intent(Intent.ACTION_VIEW, Uri.parse(
                        fragment.getString(R.string.link_jfl_voice_help))
                    )
                    fragment.startActivity(openInfoIntent)
                })
        }
    }

}
