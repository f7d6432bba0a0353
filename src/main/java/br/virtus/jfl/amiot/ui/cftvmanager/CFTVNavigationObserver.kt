/*
 * On each camera list emission, hides the fragment's loading indicator and navigates to the main
 * CFTV screen. The arguments are built from the fragment, the given state and the list, and every
 * emission navigates again.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.CFTVState
import br.virtus.amiot.utils.hideLoading

class CFTVNavigationObserver(
    private val fragment: CFTVListFragment,
    private val state: CFTVState,
) : Observer<List<CameraInfo>> {
    override fun onChanged(list: List<CameraInfo>) {
        fragment.hideLoading()
        fragment.findNavController().navigate(
            R.id.action_dvrListFragment_to_CFTVMainFragment,
            CFTVListFragment.buildPlaybackArgs(fragment, state, list),
        )
    }
}
