package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import br.virtus.jfl.amiot.domain.CameraInfo

/**
 * Saves the camera list for a DVR serial and account email through the view model's local data
 * source.
 */
internal suspend fun storeCamerasInfo(
    viewModel: SelectCamerasViewModel,
    camerasInfo: List<CameraInfo>,
    dvrSerial: String,
    email: String,
) = viewModel.localCftvHikvisionDataSource.storeCamerasInfo(camerasInfo, dvrSerial, email)
