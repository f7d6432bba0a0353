/*
 * Keeps DVR records and their camera lists for the active account in local DAOs, with an in-memory
 * map from serial number to cameras that is used when the camera store returns nothing.
 * storeDevices syncs the store to a given list: it removes local DVRs missing from that list,
 * along with their cameras, and then upserts each device through storeDevice, which also refreshes
 * that device's cache entry. fetchDevices attaches cameras from the cache, while
 * fetchDeviceBySerialNumber takes them from the DVR record itself. For Longse DVRs, one channel is
 * built for each camera number and all channels are probed concurrently for live status.
 */
package br.virtus.jfl.amiot.data.datasource

import br.virtus.jfl.amiot.data.CameraInfoDAO
import br.virtus.jfl.amiot.data.DvrDAO
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import br.virtus.jfl.amiot.domain.Dvr
import br.virtus.jfl.amiot.longse.api.getChannelStatus
import br.virtus.amiot.utils.tryIoBlock
import com.fenlenia.lsplat.btv.data.LSChannel
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject

class LocalCFTVHikvisionDataSourceImpl(
    private val applicationDataProvider: ApplicationDataProvider,
    private val dvrDao: DvrDAO,
    private val cameraDao: CameraInfoDAO
) : LocalCFTVHikvisionDataSource {

    /**
     * Keyed only by serial number, not by account email. Only storeDevice writes entries, and
     * invalidateCache empties the map.
     */
    private val cachedCameras = mutableMapOf<String, List<CameraInfo>>()

    override suspend fun invalidateCache() {
        cachedCameras.clear()
    }

    override suspend fun isValid(): Boolean {
        // Becomes true once any storeDevice call has cached an entry, even if that entry is an
        // empty list.
        return cachedCameras.isNotEmpty()
    }

    override suspend fun storeDevice(device: Device) {
        tryIoBlock {
            val activeEmail = applicationDataProvider.activeAccountEmail
            // The lookup is scoped by account email, so a serial stored under another account
            // leads to a new record here.
            val dvr = dvrDao.getDvrBySerial(activeEmail, device.serialNumber)
            if (dvr != null) {
                updateDvr(dvr, device)
            } else {
                createDvr(device)
            }

            // When the camera table has nothing for this serial, this returns the filtered
            // previous cache entry. That entry is then written back, so earlier cached cameras
            // survive.
            getCamerasBySerialAndEmail(device.serialNumber, activeEmail).also { camerasInfo ->
                cachedCameras[device.serialNumber] = camerasInfo
            }
        }
    }

    override suspend fun storeDevices(devices: List<Device>) {
        tryIoBlock {
            // Get All local devices
            val localDevices = dvrDao.getDvrListBy(applicationDataProvider.activeAccountEmail)

            // Local devices missing from the given list are deleted
            val deviceToBeDeleted = localDevices.filter { localDevice ->
                devices.none {
                    // Both sides are trimmed, so " ABC " and "ABC" count as the same device and
                    // are not deleted.
                    val localDeviceSerialNumber = localDevice.deviceSerial.trim()
                    val deviceSerialNumber = it.serialNumber.trim()

                    localDeviceSerialNumber == deviceSerialNumber
                }
            }

            // Cameras are removed before their DVR row.
            deviceToBeDeleted.forEach { dvr ->
                deleteCamerasBySerial(dvr.deviceSerial, dvr.userEmail)
                dvrDao.delete(dvr)
            }
        }

        // Runs after the deletion block, with one storeDevice call per device.
        devices.forEach { storeDevice(it) }
    }

    override suspend fun deleteAllDevices() {
        // Removes every record of the active account without touching the cache. Any exception is
        // printed and ends the loop early.
        try {
            val dvrList = dvrDao.getDvrListBy(applicationDataProvider.activeAccountEmail)
            for (dvr in dvrList) {
                deleteCamerasBySerial(dvr.deviceSerial, dvr.userEmail)
                dvrDao.delete(dvr)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override suspend fun deleteCamerasBySerial(serialNumber: String, email: String) {
        tryIoBlock {
            val cameras = cameraDao.getCamerasBySerialAndEmail(serialNumber, email)
            cameraDao.delete(cameras)
        }
    }

    override suspend fun deleteDevice(serialNumber: String) {
        try {
            val dvr =
                dvrDao.getDvrBySerial(applicationDataProvider.activeAccountEmail, serialNumber)
            dvrDao.delete(dvr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override suspend fun fetchDevices(): List<Device> {
        return tryIoBlock {
            val emailAccount = applicationDataProvider.activeAccountEmail
            val dvrList = dvrDao.getDvrListBy(emailAccount)

            // A device with no cache entry or an empty cached list gets its own new empty list.
            dvrList.parseDvrListToDeviceList().apply {
                forEach { device ->
                    cachedCameras[device.serialNumber]?.let { camerasInfo ->
                        device.cameras = if (camerasInfo.isEmpty()) mutableListOf() else {
                            // This is a cast, not a copy, so the device and the cache share the
                            // same list object.
                            camerasInfo as MutableList<CameraInfo>
                        }
                    } ?: kotlin.run {
                        device.cameras = mutableListOf()
                    }
                }
            }
        }
    }

    override suspend fun fetchDeviceBySerialNumber(serialNumber: String): Device? {
        return tryIoBlock {
            val emailAccount = applicationDataProvider.activeAccountEmail

            dvrDao.getDvrBySerial(emailAccount, serialNumber)?.let { dvr ->
                dvr.parseDvrToDevice().also {
                    // Unlike fetchDevices, cameras come from the record's own camerasInfo and not
                    // from the cache.
                    it.cameras = dvr.camerasInfo?.toMutableList() ?: mutableListOf()
                }
            }
        }
    }

    override suspend fun storeCamerasInfo(
        camerasInfo: List<CameraInfo>,
        serialNumber: String,
        email: String
    ) {
        // The DVR is looked up under the active email, while the cameras are tagged with the email
        // that was passed in.
        val activeEmail = applicationDataProvider.activeAccountEmail
        val dvr = dvrDao.getDvrBySerial(activeEmail, serialNumber)

        // Delete first before insert updated data
        tryIoBlock {
            val cameras = cameraDao.getCamerasBySerialAndEmail(serialNumber, email)
            cameraDao.delete(cameras)
        }

        // Each camera is linked to the found DVR, which may be null, before it is upserted.
        camerasInfo.forEach { cameraInfo ->
            cameraInfo.dvr = dvr
            cameraInfo.userEmail = email
            cameraDao.createOrUpdate(cameraInfo)
        }
    }

    override suspend fun getCamerasBySerialAndEmail(
        serialNumber: String,
        email: String
    ): List<CameraInfo> {
        // The DAO is consulted first. Only if it returns nothing is the cache used, where status
        // -1 entries are dropped unless that would leave none. For example, statuses [1,-1,0] give
        // [1,0] and [-1,-1] stay as they are; the result is sorted by number.
        return cameraDao.getCamerasBySerialAndEmail(serialNumber, email).let {
            if (it.isEmpty()) {
                cachedCameras[serialNumber]?.let { cachedList ->
                    cachedList.filter { it.status != -1 }.ifEmpty { cachedList }.sortedBy { it.number }
                } ?: emptyList()
            } else {
                it.sortedBy { it.number }
            }
        }
    }

    override suspend fun getCamerasOnlineBySerial(
        serialNumber: String,
        email: String
    ): List<CameraInfo> {
        val cameras = cameraDao.getCamerasOnlineBySerial(serialNumber, email)
        // The cache fallback keeps only status 1, which is the value the live probe assigns to
        // online channels.
        return cameras.ifEmpty {
            cachedCameras[serialNumber]?.filter { it.status == 1 } ?: mutableListOf()
        }
    }

    override suspend fun getLongseCamerasBySerialAndEmail(
        serialNumber: String,
        emailAccount: String,
        skipQuery: Boolean
    ): List<CameraInfo> {
        // With skipQuery, stored or cached cameras are returned and nothing is probed.
        if (skipQuery) {
            return getCamerasBySerialAndEmail(serialNumber, emailAccount)
        } else {
            val device = fetchDeviceBySerialNumber(serialNumber)
            // An unknown serial or a non-DVR device yields an empty list. A cameraNumber of 0
            // makes the range empty, so no probes run.
            return if (device?.isDVR == true) {
                val mocketLSCameras = (1..device.cameraNumber).map { cameraNumber ->
                    val map = JSONObject()
                    map.put("device_id", device.serialNumber)
                    map.put("channel", cameraNumber)
                    LSChannel.parse(map)
                }
                return parseLSChannelsToCameraInfo(
                    mocketLSCameras,
                    device.longseUsername,
                    device.longsePassword
                )
            } else {
                emptyList()
            }
        }
    }

    private fun createDvr(device: Device) {
        // The new record gets a 32-character id, which is a random UUID with its four dashes
        // removed, and is bound to the active account.
        val dvr = Dvr(
            device.serialNumber,
            device.name, device.model,
            device.cameraNumber,
            device.status,
            device.longseUsername,
            device.longsePassword,
            device.deviceManufacturer
        ).apply {
            dvrUUID = UUID.randomUUID().toString().replace("-", "")
            userEmail = applicationDataProvider.activeAccountEmail
            deviceVerificationCode = device.verificationCode
            longseUsername = device.longseUsername
            longsePassword = device.longsePassword
            deviceManufacturer = device.deviceManufacturer
            playbackSpeedSupport = device.isSupportRelaySpeed
        }

        dvrDao.createOrUpdate(dvr)
    }

    private fun updateDvr(dvr: Dvr, device: Device) {
        // The existing id, serial and email are kept, and all other fields are overwritten from
        // the device.
        dvr.apply {
            deviceName = device.name
            deviceType = device.model
            numberOfCamera = device.cameraNumber
            status = device.status
            deviceVerificationCode = device.verificationCode
            longseUsername = device.longseUsername
            longsePassword = device.longsePassword
            deviceManufacturer = device.deviceManufacturer
            playbackSpeedSupport = device.isSupportRelaySpeed
        }

        dvrDao.createOrUpdate(dvr)
    }

    private suspend fun parseLSChannelsToCameraInfo(
        channelsList: List<LSChannel>,
        longseUser: String,
        longsePassword: String
    ) = coroutineScope {
        // Credentials are set on each channel before its coroutine starts. All probes run
        // concurrently inside coroutineScope, and awaitAll returns the results in channel order.
        channelsList.map { camera ->
                camera.localUser = longseUser
                camera.localPwd = longsePassword

                async {
                CameraInfo().apply {
                    name = camera.deviceName
                    deviceSerial = camera.deviceId
                    number = camera.channel

                    // Status is 1 when the probe returns true, otherwise 0.
                    status = if (camera.getChannelStatus(10000)) { 1 } else { 0 }
                }
            }
        }.awaitAll()
    }

    /**
     * The reverse of createDvr's field mapping, except that dvrUUID and userEmail are not carried
     * over to the device.
     */
    private fun Dvr.parseDvrToDevice() = DeviceImpl().apply {
        name = deviceName
        serialNumber = deviceSerial
        verificationCode = deviceVerificationCode
        model = deviceType
        cameraNumber = numberOfCamera
        status = this@parseDvrToDevice.status
        longseUsername = this@parseDvrToDevice.longseUsername
        longsePassword = this@parseDvrToDevice.longsePassword
        deviceManufacturer = this@parseDvrToDevice.deviceManufacturer
        isSupportRelaySpeed = playbackSpeedSupport
    }

    private fun List<Dvr>.parseDvrListToDeviceList() = map { it.parseDvrToDevice() }
}
