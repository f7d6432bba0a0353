/*
 * Exposes the user's alarm stations as LiveData, fetched once per call on an IO thread and emitted
 * whole.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class AlarmSystemListViewModel(val alarmSystemRepository: AlarmSystemRepository) : ViewModel() {

    /**
     * Swaps the dispatcher for IO while keeping the scope's job, tying the fetch to this
     * ViewModel's life.
     */
    val context: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    fun fetchAlarmSystemDeviceList() = liveData(context = context) {
        emit(alarmSystemRepository.getUserAlarmStations())
    }
}
