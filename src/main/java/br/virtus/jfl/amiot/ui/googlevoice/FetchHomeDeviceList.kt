package br.virtus.jfl.amiot.ui.googlevoice

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.HomeDevice
import kotlinx.coroutines.launch
import br.virtus.jfl.amiot.ui.googlevoice.SoltaVoViewModel.Companion.getEntityName

/**
 * Fetches the list of home devices (IoT equipment) for the user and then
 * fetches the information of the alarm station that controls the IoT device.
 */
internal suspend fun LiveDataScope<FResult<List<HomeDevice>>>.emitHomeDeviceList(
    viewModel: SoltaVoViewModel,
    fromCloud: Boolean
) {
    val homeDevicesResult = viewModel.fetchHomeDevices.performAction(fromCloud)
    if (homeDevicesResult.isFailure) {
        // Emits the failure if fetching the devices failed.
        emit(FResult.Failure(homeDevicesResult.failure!!))
        return
    }

    val homeDeviceList = homeDevicesResult.success as List<HomeDevice>

    // Fetches the alarm station map to only fetch/display homeDevices from
    // alarm stations that the user can access. If all homeDevices have their station
    // set up to be seen by the user, this operation is pretty similar to
    // doing nothing.
    val soltaVoMapResult = viewModel.fetchSoltaVoMap.performAction()
    // A failed or null map leaves this list empty, and then every fetched device is kept and
    // nothing is removed.
    val accessibleHomeDevices: List<HomeDevice> = if (soltaVoMapResult.isFailure) {
        // If the alarm station map fetch result is a failure,
        // set the accessible things as empty (do nothing).
        emptyList()
    } else {
        val soltaVoMap = soltaVoMapResult.success

        // Collects a list of all things that have an alarm station
        // that can be accessed by the current user.
        if (soltaVoMap != null) {
            homeDeviceList.filter { thing ->
                soltaVoMap.containsKey(thing.soltaVoSerial)
            }
        } else {
            emptyList()
        }
    }

    var finalHomeDeviceList = homeDeviceList

    // Removes at background all nonexistent things (the ones not accessible)
    // and removes them from the current list. If the accessible or the
    // non-existent thing list is empty, does nothing.
    if (accessibleHomeDevices.isNotEmpty()) {
        // Subtraction relies on HomeDevice equality. For example, 5 fetched devices with 3
        // accessible leaves 2 to remove in the background and 3 to show.
        val nonexistentHomeDevices = homeDeviceList - accessibleHomeDevices
        if (nonexistentHomeDevices.isNotEmpty()) {
            // Launched without waiting, so the emit below does not depend on the removal finishing
            // or succeeding.
            viewModel.viewModelScope.launch {
                viewModel.removeNonexistentHomeDevices(nonexistentHomeDevices)
            }

            // Removes the nonexistent devices from the list shown to the user.
            finalHomeDeviceList = homeDeviceList - nonexistentHomeDevices
        }
    }

    finalHomeDeviceList = finalHomeDeviceList
        .map { homeDevice ->
            with(homeDevice) {
                // Runs one lookup per device, in sequence, before the sort and emit.
                val soltaVoResult = viewModel.fetchAlarmSystem.performAction(soltaVoSerial)
                if (!soltaVoResult.isFailure) { // Any failure will be ignored (nothing will be done).
                    // Only prepares the homeDeviceList if the alarm station for the current
                    // thing was found. If it's not found, we cannot proceed to create
                    // the entity.
                    val soltaVo = soltaVoResult.success
                    if (soltaVo != null) {
                        try {
                            // Sets entityName on the existing object; if this throws, the error is
                            // logged and the device is still listed unchanged.
                            entityName = soltaVo.getEntityName(deviceEntityCode)
                        } catch (e: Exception) {
                            Log.e("HomeDeviceListViewModel", "transformHomeDevice: ", e)
                        }
                        homeDevice
                    } else {
                        homeDevice
                    }
                } else homeDevice
            }
        }.sortedWith(HomeDeviceNameComparator())

    emit(FResult.Success(finalHomeDeviceList))
}
