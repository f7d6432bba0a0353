/*
 * Dispatches one settings-screen click by an action code fixed at construction. It can navigate to
 * the edit-user, about, home-device or company screens, sign out, or update the TalkBack setting.
 * Sign-out calls SessionHelper.signOut and then posts SignedOutState to the view model's
 * signOutState. The company screen opens only while the network is connected; otherwise loading is
 * hidden and a no-connection error is shown. Any code outside 0 to 4 falls to the TalkBack branch,
 * which reads the switch and stores the update result in talkBackResult.
 */
package br.virtus.jfl.amiot.ui.settings

import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.SessionHelper
import br.virtus.amiot.utils.hideLoading
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch

class SettingsClickListener(
    private val fragment: SettingsFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            EDIT_USER -> fragment.findNavController().navigate(R.id.action_navigation_settings_to_editUserFragment, null, null)
            ABOUT -> {
                Log.d("SettingsFragment", "navigateToAbout() called")
                fragment.findNavController().navigate(R.id.action_navigation_settings_to_aboutFragment, null, null)
            }
            HOME_DEVICES -> {
                Log.d("SettingsFragment", "navigateToHomeDeviceList() called")
                fragment.findNavController().navigate(R.id.action_navigation_settings_to_homeDeviceListFragment, null, null)
            }
            SIGN_OUT -> {
                Log.d("SettingsFragment", "onSignOut() called")
                val settingsModel = fragment.settingsModel
                SessionHelper.signOut()
                // This is set after signOut returns, so observers of signOutState, which is the
                // same LiveData as signOutEvent, react only once the session call has finished.
                settingsModel.signOutState.value = SignedOutState
            }
            COMPANY -> {
                if (NetworkUtils.isNetworkConnected()) {
                    fragment.findNavController().navigate(R.id.action_navigation_settings_to_companyAssociationListFragment, null, null)
                } else {
                    fragment.hideLoading()
                    fragment.showError(fragment.getString(br.virtus.jfl.amiot.R.string.error_no_internet_connection))
                }
            }
            else -> {
                val settingsModel = fragment.settingsModel
                // The cast throws ClassCastException if bodyImage is any view other than a
                // SwitchMaterial. isChecked is read here, on the click, and is not read again
                // inside the coroutine.
                val active = (fragment.binding.bodyImage as SwitchMaterial).isChecked
                // viewModelScope runs on the main dispatcher and performAction is a plain call, so
                // the update runs there and talkBackResult is set on the main thread.
                settingsModel.viewModelScope.launch {
                    settingsModel.talkBackResult.value = settingsModel.updateTalkBackUseCase.performAction(active)
                }
            }
        }
    }

    /**
     * Codes 0 to 4 select named branches. Any other value, for example 5, updates TalkBack from
     * the switch.
     */
    private companion object {
        const val EDIT_USER = 0
        const val ABOUT = 1
        const val HOME_DEVICES = 2
        const val SIGN_OUT = 3
        const val COMPANY = 4
    }
}
