/*
 * On confirmation, calls clearSoltaVoConnected on the dialog's context and then moves the
 * fragment's navigation controller to nav_home, unless it is already on navigation_home.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.clearSoltaVoConnected

class NavigateHomeDialogCallback(
    private val dialog: CustomErrorDialog,
    private val fragment: HomeFragment
) : CustomErrorDialog.ConfirmListener {
    override fun onConfirm() {
        dialog.requireContext().clearSoltaVoConnected()
        fragment.findNavController().run {
            // A null current destination also counts as not home, so navigation still happens; the
            // check avoids stacking a second copy of home.
            if (currentDestination?.id != R.id.navigation_home) {
                navigate(R.id.nav_home)
            }
        }
    }
}
