/*
 * Keeps a local cache of CCTV cameras in step with a remote camera platform and a cloud table of
 * per-device records, and lets callers add, relabel, rename and remove cameras. Reads come from
 * the local cache. When the caller refuses the cache, or the cache is invalid, updateCftvCache
 * rebuilds it in several steps. It fetches the remote devices and the cloud rows, prunes and adds
 * cloud rows, and migrates missing descriptions. It then decrypts stored codes and credentials
 * onto the remote devices and merges in Longse devices before storing the result. Non-Longse cloud
 * rows are matched to devices by the MD5 of the trimmed serial, while Longse rows hold an
 * encrypted serial in their key. Longse SDK callbacks are wrapped in suspendCoroutine, and their
 * failures become BaseServiceException with the SDK's error code.
 */
package br.virtus.jfl.amiot.data.repository

import android.util.Log
import br.virtus.jfl.amiot.data.datasource.CloudCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.service.Token
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.CFTVModel
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import br.virtus.jfl.amiot.domain.isDeviceNotFound
import br.virtus.jfl.amiot.longse.api.DeviceSettingAdapter
import br.virtus.jfl.amiot.longse.api.getCameraStatus
import br.virtus.jfl.amiot.longse.api.getDeviceInfo
import br.virtus.amiot.utils.CftvCrypto
import br.virtus.amiot.utils.createCftvModel
import br.virtus.amiot.utils.decrypt
import br.virtus.amiot.utils.encrypt
import br.virtus.amiot.utils.toMD5
import com.fenlenia.lsplat.btv.player.PlatformManager
import com.xc.p2pVideo.NativeMediaPlayer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import java.util.Locale

class CFTVRepositoryImpl(
    private val cloudDataSource: CloudCFTVDataSource,
    private val remoteDataSource: RemoteCFTVDataSource,
    private val localCftvHikvisionDataSource: LocalCFTVHikvisionDataSource,
    private val remoteCftvHikvisionDataSource: RemoteCFTVHikvisionDataSource
) : CFTVRepository {

    companion object {
        const val TAG = "CFTVRepository"
    }

    /**
     * When useCache is false or the cache is invalid, the cache is rebuilt before reading. An
     * exception from that rebuild propagates instead of falling back to the old cached devices.
     */
    override suspend fun fetchDevices(useCache: Boolean): List<Device> {
        val mustUpdateCache = !useCache || !isCached()
        if (mustUpdateCache) {
            updateCftvCache()
        }
        Log.d(TAG, "fetchDevices: [useCache:$useCache] [mustUpdateCache:$mustUpdateCache]")
        return localCftvHikvisionDataSource.fetchDevices()
    }

    /**
     * Uses the same refresh rule as fetchDevices, then looks the serial up in the cache. The
     * result is null when the serial is not among the cached devices.
     */
    override suspend fun fetchDeviceBySerialNumber(
        serialNumber: String,
        useCache: Boolean
    ): Device? {
        val mustUpdateCache = !useCache || !isCached()
        if (mustUpdateCache) {
            updateCftvCache()
        }
        return localCftvHikvisionDataSource.fetchDeviceBySerialNumber(serialNumber)
    }

    /**
     * Reads the cache as it stands, without checking validity or refreshing it.
     */
    override suspend fun fetchLocalDeviceSerials(): List<String> {
        return localCftvHikvisionDataSource.fetchDevices().map { it.serialNumber }
    }

    override suspend fun isCached(): Boolean {
        return localCftvHikvisionDataSource.isValid()
    }

    override suspend fun invalidateSessionCache() {
        remoteCftvHikvisionDataSource.invalidateSession()
        localCftvHikvisionDataSource.invalidateCache()
    }

    /**
     * forceRefresh is not used here: every call asks the remote source.
     */
    override suspend fun getSubaccountToken(forceRefresh: Boolean): Token {
        return remoteDataSource.getSubaccountToken()
    }

    /**
     * A subaccount is created first when its id is blank. A false answer from the remote create
     * becomes error 75 before any cloud row is written. The cache is rebuilt only after the cloud
     * row exists, so the refresh finds both the remote device and its row.
     */
    override suspend fun createDevice(serialNumber: String, verificationCode: String) {
        if (isSubaccountNotAlreadyExists()) {
            remoteDataSource.createSubaccount()
        }

        if (!remoteDataSource.createDevice(serialNumber, verificationCode)) {
            throw BaseServiceException(75, "Unknown error on create device")
        }
        val cftvModel = createCftvModel(serialNumber, verificationCode)
        cloudDataSource.create(cftvModel)

        updateCftvCache()
    }

    private suspend fun isSubaccountNotAlreadyExists(): Boolean {
        return remoteDataSource.getSubaccountId().isBlank()
    }

    /**
     * A not-found error from the remote delete still counts as success, so the local cache is
     * cleared either way. The method returns the platform's answer (false for a refused code)
     * unless another error is thrown.
     */
    override suspend fun deleteDevice(serialNumber: String, username: String): Boolean {
        val deleted = try {
            remoteDataSource.deleteDevice(serialNumber, username)
        } catch (exception: BaseServiceException) {
            if (!exception.isDeviceNotFound())
                throw exception
            true
        }

        localCftvHikvisionDataSource.invalidateCache()
        return deleted
    }

    /**
     * Removes the cloud row keyed by the MD5 of the serial, then the cached device. A not-found
     * error from the inner local delete or from the outer cloud step counts as success. The result
     * is therefore true unless some other error is thrown.
     */
    override suspend fun deleteDevice(serialNumber: String): Boolean {
        return try {
            val device = CFTVModel().apply {
                dynamoSortKey = serialNumber.toMD5()
            }

            cloudDataSource.remove(device)

            try {
                localCftvHikvisionDataSource.deleteDevice(serialNumber)
            } catch (exception: BaseServiceException) {
                if (!exception.isDeviceNotFound())
                    throw exception
            }

            return true
        } catch (exception: BaseServiceException) {
            if (exception.isDeviceNotFound()) true
            else throw exception
        }
    }

    /**
     * For Longse devices the remote label edit is skipped and treated as success. Otherwise a
     * false answer from the remote edit returns false and leaves the cloud and the cache
     * untouched. The cloud update runs first, so when no cloud row matches (error 11) the cache is
     * not changed.
     */
    override suspend fun updateDeviceLabel(
        serialNumber: String,
        label: String,
        longseUsername: String,
        longsePassword: String,
        longseName: String,
        devManufacturer: String
    ): Boolean {
        var isUpdated = if (devManufacturer == "Longse") {
            true
        } else {
            remoteDataSource.editCFTVLabel(serialNumber, label)
        }

        return if (isUpdated) {
            updateCFTVLabelToCloud(serialNumber, label, longseUsername, longsePassword, longseName)
            updateCFTVDeviceLocally(serialNumber, label, longseUsername, longsePassword, longseName)
            true
        } else {
            false
        }
    }

    /**
     * The cache is updated only after the remote rename reports success, and the remote answer is
     * returned unchanged.
     */
    override suspend fun updateDeviceName(
        serialNumber: String,
        deviceName: String
    ): Boolean {
        val result = remoteCftvHikvisionDataSource.updateDeviceName(serialNumber, deviceName)

        if (result) {
            updateCFTVDeviceNameLocally(serialNumber, deviceName)
        }

        return result
    }

    override suspend fun deleteSubaccountPermission(
        serialNumber: String,
        email: String
    ): Boolean {
        return remoteDataSource.deleteSubaccountPermission(serialNumber, email)
    }

    private suspend fun updateCftvCache() {
        val data = remoteCftvHikvisionDataSource.fetchDevices()
        Log.d(TAG, "updateCftvHikvisionCache: original data $data")

        val cloudDevices = cloudDataSource.fetchDevices()

        // Pruning runs before adding, and both use the cloud list fetched once above. Rows created
        // in the add step are therefore not in cloudDevices for the rest of this refresh.
        removeNonexistentDevicesFromCloud(data, cloudDevices)

        addNonexistentDevicesFromHikvisionToCloud(data, cloudDevices)

        // Rows with no description whose manufacturer is anything but Longse, ignoring case and
        // including null, have their label migrated.
        val localDevicesWithoutDescription = cloudDevices.filter {
            it.description == null &&
                    it.deviceManufacturer?.uppercase(Locale.getDefault()) != "Longse".uppercase(Locale.getDefault())
        }

        if (localDevicesWithoutDescription.isNotEmpty()) {
            // The migration service takes each device's serial (the row's key is its MD5)
            val result = remoteDataSource.migrateCFTVLabel(
                localDevicesWithoutDescription.mapNotNull {
                    // Rows whose key matches no remote device are left out of the migration
                    // request.
                    data.find { device -> it.key.trim() == device.serialNumber.trim().toMD5() }
                        ?.let { device -> Pair(device.serialNumber, it.label) }
                }
            )

            // The migrated description is stored as the add path stores it: encrypted, on this platform
            for (cftvModel in result) {
                // Each migrated pair is matched back to its cloud row by the MD5 of the trimmed
                // returned serial. A pair with no matching row is skipped.
                val model = cloudDevices.find { model -> model.key.trim() == cftvModel.first.trim().toMD5() }
                model?.apply {
                    description = cftvModel.second.encrypt(deviceManufacturer)
                    encryptionPlatform = CftvCrypto.PLATFORM
                    cloudDataSource.update(this)
                }
            }
        }

        // Every remote device that has a cloud row receives that row's verification code and
        // Longse credentials. They are decrypted with the row's encryption platform and
        // manufacturer, and a null field becomes an empty string. The remote device objects are
        // changed in place, so these values go into the stored cache.
        for (item in cloudDevices) {
            val key = item.key.trim()
            val noHikvisionCftvItem = data.find { device -> key == device.serialNumber.trim().toMD5() }
            val cftvCrypt = item.encryptionPlatform
            val devManufacturer = item.deviceManufacturer
            noHikvisionCftvItem?.apply {
                verificationCode = item.description?.decrypt(cftvCrypt, devManufacturer, null) ?: ""
            }
            noHikvisionCftvItem?.apply {
                longseUsername = item.longseUsername?.decrypt(cftvCrypt, devManufacturer, null) ?: ""
            }
            noHikvisionCftvItem?.apply {
                longsePassword = item.longsePassword?.decrypt(cftvCrypt, devManufacturer, null) ?: ""
            }
            Log.d(TAG, "updateCFTVDeviceLabelsFromHikvision: $noHikvisionCftvItem")
        }

        //region Update localHikvisionCache data with cloud lsPlat data
        val allLoclSynDevs = localCftvHikvisionDataSource.fetchDevices()
        // Longse devices are read from the existing cache before it is overwritten below, matching
        // the manufacturer without regard to case. getCameraStatus is called twice per device,
        // once for the status and once for the model.
        val filtdLoclSynDevs = allLoclSynDevs.filter {
            it.deviceManufacturer.lowercase() == "Longse".lowercase()
        }
        filtdLoclSynDevs.forEach {
            it.status = (getCameraStatus(it.serialNumber)).first
            it.model = (getCameraStatus(it.serialNumber)).second
        }
        //endregion

        val updatedCache = data.toMutableList()
        addNonCachedLongseDevicesFromCloud(filtdLoclSynDevs, cloudDevices, updatedCache)

        Log.d(TAG, "updateCftvHikvisionCache: data synchronized $data")
        localCftvHikvisionDataSource.storeDevices(updatedCache)
    }

    /**
     * Each cloud row whose manufacturer is Longse, in any case, adds one device. It is the cached
     * device whose serial equals the decrypted key, updated with the row's name and credentials,
     * or else a new device from createLongseDevice. An error there, including 70027 for a serial
     * already cached under another manufacturer, aborts the whole refresh.
     */
    private suspend fun addNonCachedLongseDevicesFromCloud(
        filtdLsPlatDevs: List<Device>,
        cloudDevices: List<CFTVModel>,
        updatedCache: MutableList<Device>
    ) {
        val lsCloudDevs = cloudDevices.filter {
            it.deviceManufacturer?.lowercase() == "Longse".lowercase()
        }

        val newDevices = ArrayList<Device>()

        for (lsCldDev in lsCloudDevs) {
            //Add logic to test if there are non cached Longse cloud devices

            val lsPlatDevSn = lsCldDev.key.decrypt(
                lsCldDev.encryptionPlatform,
                lsCldDev.deviceManufacturer,
                null
            )
            val lsPlatDev = filtdLsPlatDevs.firstOrNull {
                it.serialNumber == lsPlatDevSn
            }

            if (lsPlatDev == null) {

                newDevices.add(
                    createLongseDevice(
                        lsCldDev.key.decrypt(
                            lsCldDev.encryptionPlatform,
                            lsCldDev.deviceManufacturer,
                            null
                        ),
                        lsCldDev.longseUsername.decrypt(
                            lsCldDev.encryptionPlatform,
                            lsCldDev.deviceManufacturer,
                            null
                        ),
                        lsCldDev.longsePassword.decrypt(
                            lsCldDev.encryptionPlatform,
                            lsCldDev.deviceManufacturer,
                            null
                        ),
                        lsCldDev.longseName
                    )
                )

            } else {

                val lsPlatDevName = lsCldDev.longseName
                val lsPlatDevUsr = lsCldDev.longseUsername.decrypt(
                    lsCldDev.encryptionPlatform,
                    lsCldDev.deviceManufacturer,
                    null
                )
                val lsPlatDevPwd: String = lsCldDev.longsePassword.decrypt(
                    lsCldDev.encryptionPlatform,
                    lsCldDev.deviceManufacturer,
                    null
                )

                // A null cloud name keeps the cached device's name.
                lsPlatDevName?.let { lsPlatDev.name = it }

                //Verify if there is need to clear old Device cache
                if (lsPlatDev.longsePassword != lsPlatDevPwd || lsPlatDev.longseUsername != lsPlatDevUsr) {
                    val strnDevSn = lsPlatDev.serialNumber
                    NativeMediaPlayer.JniDeleteDevSession(strnDevSn)
                    NativeMediaPlayer.JniDeleteDevLocalSession(strnDevSn)
                }

                lsPlatDev.longseUsername = lsPlatDevUsr
                lsPlatDev.longsePassword = lsPlatDevPwd

                newDevices.add(lsPlatDev)

            }
        }

        updatedCache.addAll(newDevices)
    }

    /**
     * Throws 70027 when the cache already holds the serial. Otherwise it suspends until
     * getDeviceInfo calls back. On success it builds a Longse device named fallBackName, or the
     * serial when no name is given. On failure it resumes with null, and the code and message
     * saved by the callback are thrown.
     */
    private suspend fun createLongseDevice(
        fallDevSn: String,
        fallUserName: String,
        fallPwd: String,
        fallBackName: String? = null
    ): DeviceImpl {

        if (localCftvHikvisionDataSource.fetchDeviceBySerialNumber(fallDevSn) != null) {
            throw BaseServiceException(70027, "")
        }

        // The refs let the failure callback pass its code and message out to the throw after the
        // coroutine resumes.
        val errorCodeRef = Ref.IntRef()
        val errorMsgRef = Ref.ObjectRef<String>()
            .apply {
                element = ""
            }

        val longseDevice = suspendCoroutine<DeviceImpl?> { continuation ->
            //Get Camera data from Longse Plat data API
            getDeviceInfo(
                fallDevSn,
                {
                    continuation.resume(
                        DeviceImpl().apply {
                            serialNumber = fallDevSn
                            name = fallBackName ?: fallDevSn
                            longseUsername = fallUserName
                            longsePassword = fallPwd
                            // A Longse device, as the cache refresh tells them apart
                            deviceManufacturer = "Longse"
                        }
                    )
                },
                { errorCode, errorMessage ->
                    errorCodeRef.element = errorCode
                    errorMsgRef.element = errorMessage
                    continuation.resume(null)
                }
            )
        }

        return longseDevice ?: throw BaseServiceException(errorCodeRef.element, errorMsgRef.element)
    }

    /**
     * Each remote device with no cloud row whose trimmed key equals the MD5 of its trimmed serial
     * gets a new row built from its serial and verification code.
     */
    private suspend fun addNonexistentDevicesFromHikvisionToCloud(
        data: List<Device>,
        cloudDevices: List<CFTVModel>
    ) {
        val noCloudCftvItem: MutableList<Device> = ArrayList()

        for (item in data) {
            val key = item.serialNumber.trim().toMD5()

            if (cloudDevices.none { device -> device.key.trim() == key }) {
                noCloudCftvItem.add(item)
            }
        }

        for (noCloudCftv in noCloudCftvItem) {
            val cftvModel = createCftvModel(
                noCloudCftv.serialNumber,
                noCloudCftv.verificationCode
            )
            cloudDataSource.create(cftvModel)
        }
    }

    /**
     * Rows whose manufacturer is Hikvision in any case, or is null, are removed when no remote
     * device matches their key. Longse and other rows are kept whatever the remote list holds.
     */
    private suspend fun removeNonexistentDevicesFromCloud(
        data: List<Device>,
        cloudDevices: List<CFTVModel>
    ) {
        cloudDevices.filter {
            it.deviceManufacturer == null ||
                    it.deviceManufacturer?.lowercase() ==
                    "Hikvision".lowercase()
        }.filter { cftv ->
            data.none { item -> cftv.key.trim() == item.serialNumber.trim().toMD5() }
        }.forEach { cloudDataSource.remove(it) }
    }

    /**
     * Does nothing when the serial is not cached. The label goes into verificationCode, the field
     * that the refresh fills from the cloud description. The name changes only for Longse devices.
     */
    private suspend fun updateCFTVDeviceLocally(
        serialNumber: String,
        label: String,
        longseUsername: String,
        longsePassword: String,
        longseName: String
    ) {
        val device = localCftvHikvisionDataSource.fetchDeviceBySerialNumber(serialNumber)
        device?.apply {
            verificationCode = label
            this.longseUsername = longseUsername
            this.longsePassword = longsePassword

            if (this.isLongseDevice) {
                this.name = longseName
            }

            localCftvHikvisionDataSource.storeDevice(this)
        }
    }

    private suspend fun updateCFTVDeviceNameLocally(serialNumber: String, deviceName: String) {
        val device = localCftvHikvisionDataSource.fetchDeviceBySerialNumber(serialNumber)
        device?.apply {
            name = deviceName

            localCftvHikvisionDataSource.storeDevice(device)
        }
    }

    /**
     * Longse rows are matched by decrypting their key and comparing it with the serial. Other rows
     * are matched by comparing the untrimmed serial's MD5 with the untrimmed key. Only the first
     * match is updated, with label and credentials encrypted for the row's manufacturer and the
     * platform set to "Android". Error 11 is thrown when no row matches or the cloud update
     * returns null.
     */
    private suspend fun updateCFTVLabelToCloud(
        serialNumber: String,
        label: String,
        longseUsername: String,
        longsePassword: String,
        longseName: String
    ) {
        var found = false
        val cloudDevices = cloudDataSource.fetchDevices()
        cloudDevices.forEach {
            Log.d(TAG, "updateCFTVLabelToCloud: ${it.key} ${it.deviceManufacturer}")
        }
        for (cftvModel in cloudDevices) {
            // The manufacturer check here is case-sensitive, unlike the checks in the cache
            // refresh.
            found = if (cftvModel.deviceManufacturer == "Longse") {
                val devSn = cftvModel.key.decrypt(
                    cftvModel.encryptionPlatform,
                    cftvModel.deviceManufacturer,
                    null
                )
                devSn == serialNumber
            } else {
                val cftvItemKey = cftvModel.key
                val key = serialNumber.toMD5()
                cftvItemKey == key
            }
            if (found) {
                // A serial of exactly 13 digits, such as 1234567890123, also has its key rewritten
                // as the encrypted serial and its Longse name replaced. A 12-digit serial, or one
                // containing letters, keeps its key.
                if (Regex("[0-9]{13}").matches(serialNumber)) {
                    cftvModel.key = serialNumber.encrypt(cftvModel.deviceManufacturer)
                    cftvModel.longseName = longseName
                }

                cftvModel.description = label.encrypt(cftvModel.deviceManufacturer)
                cftvModel.longseUsername = longseUsername.encrypt(cftvModel.deviceManufacturer)
                cftvModel.longsePassword = longsePassword.encrypt(cftvModel.deviceManufacturer)
                cftvModel.encryptionPlatform = "Android"

                if (cloudDataSource.update(cftvModel) == null) {
                    throw BaseServiceException(11, "")
                }
                break
            }
        }
        if (!found) {
            throw BaseServiceException(11, "")
        }
    }

    /**
     * isValidPwd either returns true or throws, so a failed credential check stores nothing. The
     * device is cached before its cloud row is written. The refresh that follows finds it in the
     * cache through the row's decrypted key and keeps it. A second add of a cached serial fails
     * with 70027 inside createLongseDevice.
     */
    override suspend fun createDevice(serialNumber: String, longseUsername: String, longsePassword: String) {
        if (isValidPwd(serialNumber, longseUsername, longsePassword)) {
            val lsPlatDevice = createLongseDevice(serialNumber, longseUsername, longsePassword)
            localCftvHikvisionDataSource.storeDevice(lsPlatDevice)

            //If !isValidPwd() throws exception
            val cftvModel = CFTVModel.Builder()
                .setDynamoSortKey(serialNumber.toMD5())
                .setKey(serialNumber.encrypt("Longse"))
                .setLongseUsername(longseUsername.encrypt("Longse"))
                .setLongsePassword(longsePassword.encrypt("Longse"))
                .setLongseName(serialNumber)
                .setDeviceManufacturer("Longse")
                .setEncryptionPlatform("Android")
                .build()

            cloudDataSource.create(cftvModel)
            updateCftvCache()
        }
    }

    //region LongsePlat CFTV data management util methods
    private suspend fun isValidPwd(deviceId: String, userName: String, pwd: String): Boolean {

        // Sends a set-param command carrying the credentials through testDeviceStatus and suspends
        // until the adapter calls back. Any error throws BaseServiceException with the SDK code
        // and an empty message, so the function never returns false.
        val errorCodeRef = Ref.IntRef()
        val result = suspendCoroutine<Boolean?> { continuation ->
            PlatformManager.getInstance().testDeviceStatus(deviceId,
                JSONObject()
                    .apply {
                        // If a put throws, the exception is only printed, and whatever JSON was
                        // built so far is still sent.
                        try {
                            put("cmd", "cmd_set_param")
                            put("device_id", deviceId)
                            put("channel_id", 0)
                            put("channel", 0)
                            put("dev_username", userName)
                            put("dev_passwd", pwd)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }.toString(),
                false,
                DeviceSettingAdapter(
                    { continuation.resume(true) },
                    { errorCode ->
                        errorCodeRef.element = errorCode
                        continuation.resume(null)
                    }
                )
            )
        }

        if (result != true) {
            throw BaseServiceException(errorCodeRef.element, "")
        }
        return true
    }
    //endregion
}
