/*
 * Emits the Longse cameras stored for the DVR serial and the current account email into the
 * calling liveData block, passing the cached flag unchanged to the local data source.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.amiot.utils.AccountUtils

internal suspend fun LiveDataScope<List<CameraInfo>>.getLongseCameras(
    viewModel: SelectCamerasViewModel,
    dvrSerial: String,
    cached: Boolean,
) = emit(
    viewModel.localCftvHikvisionDataSource.getLongseCamerasBySerialAndEmail(
        dvrSerial,
        AccountUtils.getAccountEmail(AMApplication.applicationContext()),
        cached
    )
)
