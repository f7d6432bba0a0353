/*
 * On confirmation, disconnects the shared SoltaVo session, collapses the search view and clears
 * the static searchExpanded flag, then navigates from home to model selection. The session is
 * disconnected before the navigation happens.
 */
package br.virtus.jfl.amiot.ui.home

import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import programming.SoltaVoSession

internal class HomeDisconnectListener(private val fragment: HomeFragment) :
    DisconnectConfirmationDialog.ConfirmListener {
        override fun onConfirm() {
            SoltaVoSession.getInstance().disconnect()
            fragment.searchMenuItem?.collapseActionView()
            HomeFragment.searchExpanded = false
            fragment.findNavController().navigate(
                R.id.action_navigation_home_to_selectSoltaVoModelFragment,
                null
            )
        }
    }
