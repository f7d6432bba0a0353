/*
 * Runs one of three fragment UI steps chosen by id: 0 refreshes the station adapter, 1 navigates
 * from home to the tab collection, and any other value dismisses the connecting dialog. Errors
 * from navigation or dismissal are caught and logged, never rethrown.
 */
package br.virtus.jfl.amiot.ui.home

import android.util.Log
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.ConnectingDialog

internal class HomeDialogRunnable(private val fragment: HomeFragment, private val id: Int) :
    Runnable {
    override fun run() {
        when (id) {
            0 -> {
                fragment.stationAdapter?.notifyDataSetChanged()
            }
            1 -> {
                try {
                    // navigate throws when the current destination has no such action, for example
                    // after an earlier status update already left home; the catch only logs it.
                    fragment.findNavController().navigate(
                        R.id.action_navigation_home_to_tabCollectionFragment,
                        null
                    )
                } catch (e: Exception) {
                    Log.d(
                        "HomeFragment",
                        "Already in another destination. Concurrency problem while receiving status update"
                    )
                }
            }
            else -> {
                try {
                    // Flushes pending fragment transactions so that a dialog just shown can be
                    // found by its tag.
                    fragment.requireActivity().supportFragmentManager.executePendingTransactions()
                    val connectingDialog = fragment.requireActivity()
                        .supportFragmentManager.findFragmentByTag("dialog_connecting") as ConnectingDialog?
                    connectingDialog?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("HomeFragment", "hideConnectingDialog: error: ${e.message}")
                }
            }
        }
    }
}
