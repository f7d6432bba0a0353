package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.lifecycle.Observer
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetPlayInfo

/**
 * Receives the recorder's cameras fetched by the reset button: the live preview shows all of them
 * again and asks for fresh play info.
 */
class SelectedCamerasObserver(private val fragment: CamerasLivePreviewFragment) : Observer<List<CameraInfo>> {
    override fun onChanged(value: List<CameraInfo>) {
        fragment.viewModel.cameras = value
        fragment.viewModel.doAction(GetPlayInfo(StreamMode.LIVE))
    }
}
