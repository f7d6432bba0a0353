/*
 * Edits the camera associations of the session's alarm station and sends them to the cloud and the
 * local database. Each association maps an entity key to a list of "cam_" camera ids. On
 * construction it takes the station from the session and loads that station's video devices from
 * the database. getCameras lists those devices' cameras for the UI, and saveAssociations changes
 * the in-memory map. updateSoltaVo sends a station's map through the update use case on a
 * main-thread scope and reports LoadingState, then Success, Ready or ErrorState through state.
 * removeAssociationsWithUnavailableCameras prunes and resends every station of the account that is
 * tied to a given DVR.
 */
package br.virtus.jfl.amiot.ui.tabfragment

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.virtus.jfl.amiot.data.SoltaVoDAO
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.DatabaseHelper.getInstance
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.usecase.RemoveSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoAssociationUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.domain.DeviceImpl
import br.virtus.amiot.utils.AccountUtils.getAccountEmail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import programming.SoltaVoSession

class AssociationViewModel(
    private val applicationDataProvider: ApplicationDataProvider,
    private val updateAssociationsUseCase: UpdateSoltaVoAssociationUseCase,
    private val removeAssociationsUseCase: RemoveSoltaVoAssociationUseCase,
    private val legacyLocalRepository: AlarmSystemRepository,
    private val localCFTVHikvisionDataSource: LocalCFTVHikvisionDataSource
) : ViewModel() {

    /**
     * The Main dispatcher makes the LiveData assignments in launched blocks run on the main
     * thread, and the Job lets onCleared cancel every launched update at once.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCleared() {
        // Cancels any update coroutine still running so that it does not outlive the view model.
        scope.cancel()
        super.onCleared()
    }

    /**
     * Read once at construction, so later changes to the session's station are not seen here.
     */
    val soltaVo: SoltaVo? = SoltaVoSession.getInstance().getSoltaVo()
    /**
     * The map that saveAssociations edits; refreshEntityCameraAssociations reloads it from
     * soltaVo.
     */
    var entityCameraAssociations = soltaVo?.getEntityCameraAssociations()
    private val soltaVoDAO: SoltaVoDAO = getInstance().soltaVoDAO

    private val _state = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = _state

    var devices: List<DeviceImpl>?

    var isRefreshing: Boolean = false

    /**
     * Initializers run in declaration order, so soltaVo is already set here; if this block came
     * before soltaVo, loadDvrDevices would see null and return null.
     */
    init {
        devices = loadDvrDevices()
    }

    /**
     * Only the first device decides the branch. For a DVR the camera numbers come from the data
     * source by that device's serial and the account email, so cameras 1 and 2 give ["1","2"].
     * Otherwise the device names are returned, or an empty list when devices is null.
     */
    suspend fun getCameras(context: Context?): List<String> {
        return if (devices?.firstOrNull()?.isDVR == true) {
            val cameras = localCFTVHikvisionDataSource.getCamerasBySerialAndEmail(
                devices?.get(0)?.serialNumber.toString(),
                getAccountEmail(context)
            )
            cameras.map { camera -> camera.number.toString() }
        } else {
            devices?.map { it.name } ?: ArrayList()
        }
    }

    /**
     * Returns null when the station has no associated serials or when the database lookup throws,
     * so callers must handle a null device list.
     */
    fun loadDvrDevices(): List<DeviceImpl>? {
        val serials = soltaVo?.getAssociatedVideoDevices()
        if (serials != null && serials.isNotEmpty()) {
            val unorderedDvrs = try {
                getInstance()
                    .getDvrDAO()
                    .getVideoDevicesBySerials(soltaVo?.accountEmail, serials)
            } catch (e: Exception) {
                Log.e("AssociationViewModel", "loadDvr: ", e)
                null
            }

            // Maps each serial to its position, e.g. ["A","B"] gives {A=0, B=1}; a repeated serial
            // keeps its last index.
            val serialOrder = serials.withIndex().associate { it.value to it.index }

            // Converts each database row to a DeviceImpl in the order the database returned; the
            // sort below fixes the order.
            val orderedDvrImpls = unorderedDvrs?.map { dvr ->
                DeviceImpl(
                    dvr.deviceType,
                    dvr.deviceName,
                    dvr.deviceSerial,
                    dvr.deviceVerificationCode,
                    dvr.numberOfCamera,
                    dvr.status,
                    dvr.longseUsername,
                    dvr.longsePassword,
                    dvr.deviceManufacturer
                )
            }
            // Sorts the devices back into the station's serial order: rows returned as B, A with
            // {A=0, B=1} come out as A, B.
            val comparator = DeviceOrderComparator(serialOrder)
            return orderedDvrImpls?.sortedWith(comparator)
        } else {
            return null
        }
    }

    /**
     * Devices are reloaded only when the station has an IP camera associated; otherwise the
     * previous list stays.
     */
    fun refreshEntityCameraAssociations() {
        entityCameraAssociations = soltaVo?.getEntityCameraAssociations()
        if (soltaVo?.hasCameraIpAssociated() == true) {
            devices = loadDvrDevices()
        }
    }

    fun updateSoltaVo(
        gid: Int,
        map: Map<String, ArrayList<String>>?,
        station: SoltaVo
    ) {
        // A null map becomes an empty map, so the model that is sent clears every association of
        // the station.
        val model = AlarmSystemModel.parseSoltaVoDynamoModel(station)
        model.entityCameraAssociations = map ?: emptyMap()

        // Returns at once; the outcome reaches the UI only through state.
        val updateSoltaVoBlock = updateSoltaVoBlock(gid, model, this@AssociationViewModel)
        scope.launch(block = updateSoltaVoBlock)
    }

    // Stores the picked cameras ("cam_" + number or position) under the entity's key; the
    // station is sent to the cloud by updateSoltaVo.
    fun saveAssociations(entityIndex: Int, entityType: Int, selectedCameras: ArrayList<String>) {
        // Creates the map if there is none and replaces any earlier list under the key. For
        // example, type 8754888, index 3 and cameras ["1","4"] store "zone_3" → ["cam_1","cam_4"];
        // an unknown type gives the key "3".
        entityCameraAssociations = (entityCameraAssociations ?: mutableMapOf()).apply {
            put(prefixForType(entityType) + entityIndex, ArrayList(selectedCameras.map { "cam_$it" }))
        }
    }

    // Sends the model's associations to the cloud, then keeps them on the local station (and on
    // the session's station when it is the same one).
    private fun updateSoltaVoBlock(
        gid: Int,
        model: AlarmSystemModel,
        viewModel: AssociationViewModel
    ): suspend CoroutineScope.() -> Unit = {
        viewModel._state.value = LoadingState()
        val result = withContext(Dispatchers.IO) {
            // The network call and the database write both run on IO, and the local station is
            // changed only after the cloud update succeeds.
            updateAssociationsUseCase.performAction(model).also { result ->
                if (result.isSuccess) legacyLocalRepository.getSoltaVoByUUID(model.key!!)?.let {
                    it.setEntityCameraAssociations(model.entityCameraAssociations)
                    legacyLocalRepository.updateAlarmStations(it)
                }
            }
        }
        when (val exception = result.failure) {
            // The in-memory session station is updated only when it is the station that was sent,
            // so editing another station leaves it untouched; a NotAuthorizedException only resets
            // state to Ready.
            null -> {
                if (viewModel.soltaVo?.alarmUUID == model.key) {
                    viewModel.soltaVo?.setEntityCameraAssociations(model.entityCameraAssociations)
                }
                viewModel._state.value = Success
            }
            is NotAuthorizedException -> viewModel._state.value = Ready
            else -> {
                // Other failures are logged with gid and shown as an ErrorState, with an empty
                // message when the exception has none.
                Log.e("AssociationViewModel", "update associations of type $gid failed: ", exception)
                viewModel._state.value = ErrorState(exception.message.orEmpty())
            }
        }
    }

    fun removeAssociationsWithUnavailableCameras(
        dvrSerial: String,
        availableCameras: List<CameraInfo>
    ) {
        // Strings, so that they can be compared with the ids after "cam_" is stripped.
        val validCameraNumbers = availableCameras.map { it.number.toString() }

        val userEmail = applicationDataProvider.activeAccountEmail
        // Checks every alarm station of the active account, one by one.
        val alarmStationsList = soltaVoDAO.getAllAlarmStationsByEmail(userEmail)

        for (station in alarmStationsList) {
            val associatedDvr = station.getAssociatedVideoDevices()?.firstOrNull()
            // Only stations whose first associated video device is this DVR are changed.
            if (associatedDvr == dvrSerial) {

                val originalMap = station.getEntityCameraAssociations()
                // Removes unavailable cameras from each list in place: with cameras 1 and 2
                // available, ["cam_1","cam_3"] becomes ["cam_1"].
                originalMap?.values?.forEach { list ->
                    list.removeIf { cameraNumber ->
                        cameraNumber.removePrefix("cam_") !in validCameraNumbers
                    }
                }

                // Drops keys whose lists became empty, e.g. "zone_3" → ["cam_3"] above disappears;
                // each matching station then gets its own update call.
                originalMap?.entries?.removeIf { entry ->
                    entry.value.isEmpty()
                }
                // 8754888 is the zone type id
                updateSoltaVo(8754888, originalMap, station)
            }
        }

    }

    /**
     * Holds the serial-to-position map built in loadDvrDevices.
     */
    private class DeviceOrderComparator(private val serialOrder: Map<String, Int>) :
        Comparator<DeviceImpl> {
        override fun compare(o1: DeviceImpl?, o2: DeviceImpl?): Int {
            // Orders devices by the position of their serial in the station's list;
            // serials missing from the list sort first.
            return compareValues(serialOrder[o1?.serialNumber], serialOrder[o2?.serialNumber])
        }
    }

    companion object {

        // Maps an entity type id to the key prefix used in camera associations
        fun prefixForType(type: Int): String {
            // Any other type gives an empty prefix, so the key is the bare index.
            return when (type) {
                8754887 -> "pgm_"
                8754888 -> "zone_"
                8754889 -> "automator_"
                8754890 -> "zoneDevice_"
                else -> ""
            }
        }
    }


}
