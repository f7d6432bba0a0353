/*
 * On each camera list emission, closes the fragment's wait dialog if there is one. It then
 * navigates to the main CFTV screen with arguments that buildPlaybackArgs makes from the fragment,
 * the state and the list.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.CFTVState

class CFTVDismissNavigationObserver(
    private val fragment: CFTVListFragment,
    private val state: CFTVState,
) : Observer<List<CameraInfo>> {
    override fun onChanged(dvrList: List<CameraInfo>) {
        fragment.waitDialog?.dismiss()
        fragment.findNavController().navigate(
            R.id.action_dvrListFragment_to_CFTVMainFragment,
            CFTVListFragment.buildPlaybackArgs(fragment, state, dvrList),
        )
    }
}
