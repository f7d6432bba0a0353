/*
 * Holds the data sources for the camera-selection screen and exposes loaders for each camera
 * brand. Each getter returns a fresh liveData that runs the matching top-level loader on the IO
 * context, so every call starts a new load. storeCamerasInfo forwards to the local data source.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.selectcameras

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.domain.CameraInfo
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class SelectCamerasViewModel(
    val application: Application,
    val remoteCFTVDataSource: RemoteCFTVDataSource,
    val localCftvHikvisionDataSource: LocalCFTVHikvisionDataSource
) : ViewModel() {

    /**
     * The viewModelScope context plus Dispatchers.IO, so loaders run off the main thread and are
     * cancelled when the ViewModel is cleared.
     */
    val ioContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO


    val camerasLiveData = MutableLiveData<HashSet<CameraInfo>>()

    val selectedCamerasLiveData = MutableLiveData<HashSet<CameraInfo>>()

    /**
     * The unqualified call inside the block resolves to the top-level extension on LiveDataScope,
     * not to this method.
     */
    fun getLongseCameras(dvrSerial: String, cached: Boolean) = liveData(ioContext) { getLongseCameras(this@SelectCamerasViewModel, dvrSerial, cached) }

    fun getHikvisionCameras(dvrSerial: String, cached: Boolean) = liveData(ioContext) { getHikvisionCameras(this@SelectCamerasViewModel, dvrSerial, cached) }

    suspend fun storeCamerasInfo(camerasInfo: List<CameraInfo>, dvrSerial: String, email: String) = storeCamerasInfo(this, camerasInfo, dvrSerial, email)
}
