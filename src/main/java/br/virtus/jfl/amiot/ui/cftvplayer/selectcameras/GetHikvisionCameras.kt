package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import android.util.Log
import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.amiot.utils.AccountUtils

// Emits the cached cameras of the DVR, or fetches them remotely sorted by channel.
internal suspend fun LiveDataScope<List<CameraInfo>>.getHikvisionCameras(
    viewModel: SelectCamerasViewModel,
    dvrSerial: String,
    cached: Boolean,
) {
    if (!cached) {
        try {
            val camerasList = viewModel.remoteCFTVDataSource.getCameraList(dvrSerial).data
            // Sorting runs on the raw DvrCamera list before mapping, and each CameraInfo is tagged
            // with the current account email.
            val camerasInfo = camerasList.sortedWith(CameraChannelComparator()).map {
                CameraInfo(it, AccountUtils.getAccountEmail(AMApplication.applicationContext()))
            }

            emit(camerasInfo)
        } catch (exception: Exception) {
            // On failure an empty list is emitted, so the screen stops loading. Only this remote
            // branch catches exceptions.
            Log.e("MainActivityViewModel", exception.message.toString())
            emit(emptyList())
        }
    } else {
        emit(
            viewModel.localCftvHikvisionDataSource.getCamerasBySerialAndEmail(
                dvrSerial,
                AccountUtils.getAccountEmail(viewModel.application)
            )
        )
    }
}
