package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoMapUseCase
import br.virtus.jfl.amiot.data.usecase.FetchAlarmSystemUseCase
import br.virtus.jfl.amiot.data.usecase.FetchHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.domain.HomeDevice
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Entities

import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

class SoltaVoViewModel(
	// use case
	fetchHomeDevicesUseCase: FetchHomeDevicesUseCase,
        removeHomeDevicesUseCase: RemoveHomeDevicesUseCase,
        fetchSoltaVoMapUseCase: FetchSoltaVoMapUseCase,
        fetchAlarmSystemUseCase: FetchAlarmSystemUseCase
) : ViewModel() {
    /**
     * Use cases are exposed unchanged so callers invoke them directly.
     */
    val fetchHomeDevices = fetchHomeDevicesUseCase
    val removeHomeDevices = removeHomeDevicesUseCase
    val fetchSoltaVoMap = fetchSoltaVoMapUseCase
    val fetchAlarmSystem = fetchAlarmSystemUseCase

    //region COROUTINES
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext +
                Dispatchers.IO
    //endregion

    /** The user's home devices (from the cloud when fromCloud), each named after its alarm station entity. */
    fun fetchHomeDeviceList(fromCloud: Boolean) = liveData(coroutineContext) { emitHomeDeviceList(this@SoltaVoViewModel, fromCloud) }

    /** The alarm stations the user can reach, serial to name. */
    fun getMapOfAlarmName() = liveData(coroutineContext) { emitSoltaVoMap(this@SoltaVoViewModel) }

    fun removeHomeThing(homeDevice: HomeDevice) = liveData(coroutineContext) { emitHomeThingRemoval(this@SoltaVoViewModel, homeDevice) }

    companion object {

        @JvmStatic
        fun SoltaVo.getEntityName(name: String): String {
            // Upper-cased with Locale.ROOT, as buildEntityCommand does, so a name lowercased in any
            // locale (a Turkish dotless ı included) still matches.
            val enumName = Entities.values().find { it.name == name.uppercase(Locale.ROOT) }

            // Lookup order matters: a partition name wins over a PGM name, which wins over a zone
            // name.
            enumName?.let { entity ->
                getPartitionByCode(entity)?.let { return it.name }
                getPgmByCode(entity)?.let { return it.name }
                getZoneByCode(entity)?.let { return it.name }
            }
            // Falls back to the enum default; throws IllegalStateException when no entry matched
            // name.
            return enumName?.defaultName ?: error("Must have a name")
        }

    }
}
