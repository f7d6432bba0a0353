/*
 * Handles one settings-screen click. An action code fixed at construction picks the branch:
 * biometric settings, the help link through an ACTION_VIEW intent, the subscription screen, or
 * billing setup. Billing setup first checks connectivity. When online it shows a wait hint and
 * fetches the company, observed by SetupResultObserver, which hides the hint on success or
 * failure. When offline it hides any loading and shows a no-connection error instead.
 */
package br.virtus.jfl.amiot.ui.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeOnce
import br.virtus.amiot.utils.showLoadingRes

class SettingsActionClickListener(
    private val fragment: SettingsFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            BIOMETRIC_SETTINGS -> fragment.findNavController().navigate(R.id.action_navigation_settings_to_biometricSettingsFragment, null, null)
            HELP -> {
                val uri = Uri.parse(fragment.getString(R.string.help_link))
                fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            MANAGE_SUBSCRIPTION -> fragment.navigateToSubscriptionFragment()
            SETUP_BILLING -> {
                // The fetch is only started when a connection is reported, so no request is made
                // offline.
                if (NetworkUtils.isNetworkConnected()) {
                    fragment.showLoadingRes(br.virtus.jfl.amiot.R.string.hint_please_wait)
                    fragment.billingViewModel.fetchCompany().observeOnce(fragment.viewLifecycleOwner, SetupResultObserver(fragment))
                } else {
                    fragment.hideLoading()
                    fragment.showError(fragment.getString(br.virtus.jfl.amiot.R.string.error_no_internet_connection))
                }
            }
            else -> fragment.findNavController().navigate(R.id.action_navigation_settings_to_deleteUserFragment, null, null)
        }
    }

    /**
     * Codes 0 to 3 select a branch in onClick. Any other value, for example 4, goes to the
     * delete-user screen.
     */
    private companion object {
        const val BIOMETRIC_SETTINGS = 0
        const val HELP = 1
        const val MANAGE_SUBSCRIPTION = 2
        const val SETUP_BILLING = 3
    }
}
