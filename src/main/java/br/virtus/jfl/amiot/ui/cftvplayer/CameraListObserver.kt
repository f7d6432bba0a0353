/*
 * On each new camera list, marks the preview as loading, resets playback and paging, and requests
 * live play info for the new list.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPlayInfo

class CameraListObserver(private val fragment: CamerasLivePreviewFragment) : Observer<List<CameraInfo>> {
    override fun onChanged(cameraList: List<CameraInfo>) {
        fragment.viewModel.isLoading().value = true
        fragment.playerController?.stopAll()
        // A sorted copy replaces the view model's cameras, and the observed list itself is left
        // unchanged.
        fragment.viewModel.cameras = cameraList.sortedWith(CameraNumberComparator()).toList()
        fragment.paginationController?.applyGridSize(Pair(2, 2))
        fragment.viewModel.doAction(GetPlayInfo(StreamMode.LIVE))
        fragment.viewModel.filteredCameras = listOf()
    }
}
