/*
 * Resolves the camera list for a DVR serial number. It tries the local store first, then falls
 * back to either a local Longse lookup for 13-digit serials or the remote SDK camera list, and
 * writes the chosen list back to the local store. getCameras does the work, and fetchCameras
 * exposes a single emission of it as LiveData.
 */
package br.virtus.jfl.amiot.data.usecase

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import br.virtus.jfl.amiot.AMApplication
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import kotlin.coroutines.EmptyCoroutineContext

class FetchDVRSelectedCamerasUseCase (
    private val localDataSource: LocalCFTVHikvisionDataSource,
    private val remoteDataSource: RemoteCFTVDataSource,
    private val cftvRepository: CFTVRepository
){
    /**
     * Returns null when the repository reports a cache. Otherwise it fetches the device by serial,
     * passing false as the second argument.
     */
    private suspend fun validateCache(serialNumber: String) : Device? {
        if(cftvRepository.isCached()){
            return null
        }
        return cftvRepository.fetchDeviceBySerialNumber(serialNumber,false)
    }

    fun fetchCameras(serialNumber: String, email: String, checkLocal : Boolean = true): LiveData<List<CameraInfo>> = liveData(EmptyCoroutineContext) {
        emit(getCameras(serialNumber, email, checkLocal))
    }

    suspend fun getCameras(serialNumber: String, email: String, checkLocal: Boolean): List<CameraInfo> {
        // Loads the device into the cache when it is not cached yet
        val device =  validateCache(serialNumber)
        var cameras: MutableList<CameraInfo> = mutableListOf()
        if(checkLocal)
            cameras = localDataSource.getCamerasBySerialAndEmail(serialNumber, email).toMutableList()
        // A non-empty local hit is returned as it is, so it skips the status filter and the store
        // step below.
        if(cameras.isNotEmpty()) return cameras
        // Exactly 13 digits, such as "1234567890123", takes the Longse lookup. A 12-digit or
        // alphanumeric serial goes to the remote list instead.
        if(serialNumber.matches(Regex("[0-9]{13}")))
            cameras = localDataSource.getLongseCamerasBySerialAndEmail(serialNumber, email).toMutableList()
        else {
            val cameraListSDK = remoteDataSource.getCameraList(serialNumber)
            // The list is sorted by channel number. Each entry is tagged with the signed-in
            // account email read from the application context, not with the email argument.
            cameras = cameraListSDK.data.sortedBy { it.channelNo }.map {
                CameraInfo(
                    it,
                    AccountUtils.getAccountEmail(AMApplication.applicationContext()))
            }.toMutableList()
        }
        // Cameras with status -1 are dropped only if at least one other camera remains. For
        // example, statuses [1, -1, 0] keep two entries, while [-1, -1] keeps both.
        val checkIsActiveReplaceCache = cameras.filter {
            it.status != -1
        }
        if(checkIsActiveReplaceCache.isNotEmpty())
            cameras = checkIsActiveReplaceCache as MutableList<CameraInfo>
        // The stored list is the same list that is returned, so a later local check finds it.
        localDataSource.storeCamerasInfo(cameras, serialNumber, email)
        return cameras
    }
}
