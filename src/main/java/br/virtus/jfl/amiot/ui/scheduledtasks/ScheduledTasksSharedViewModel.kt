/*
 * Holds the scheduled tasks and holidays of the station in the current programming session, for
 * screens that share this view model. fetchTasks and loadHolidays each build a station key from
 * soltaVo and call their repository on a background scope. A successful list is posted into
 * LiveData; a failure is only logged and leaves the old value in place. getTaskById reads the last
 * posted task list right away, so it finds tasks only after a fetch has delivered. onCleared
 * cancels the background scope.
 */
package br.virtus.jfl.amiot.ui.scheduledtasks

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.HolidayRepository
import br.virtus.jfl.amiot.data.repository.ScheduledTaskRepository
import br.virtus.jfl.amiot.data.usecase.EditHolidayUseCase
import br.virtus.jfl.amiot.data.usecase.EditScheduledTaskUseCase
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.TaskCommandType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import programming.SoltaVoSession

class ScheduledTasksSharedViewModel(
    private val applicationDataProvider: ApplicationDataProvider,
    private val taskRepository: ScheduledTaskRepository,
    private val holidayRepository: HolidayRepository,
    val editHolidayUseCase: EditHolidayUseCase,
    val editScheduledTaskUseCase: EditScheduledTaskUseCase,
) : ViewModel() {

    init {
        CoroutineScopeFactory.create(Dispatchers.Main, Dispatchers.Main, Job())
    }

    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
    /**
     * Fetches run on the Default dispatcher under this scope's own Job, which is separate from
     * viewModelScope, so onCleared has to cancel it.
     */
    private val scope = CoroutineScope(Dispatchers.Default + Job())

    /**
     * Read once, when the view model is created. Each fetch uses whatever this var holds when its
     * coroutine runs.
     */
    var soltaVo: SoltaVo? = SoltaVoSession.getInstance().getSoltaVo()

    /**
     * Null until fetchTasks first posts a list.
     */
    val tasks = MutableLiveData<List<ScheduledTask>>()

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    val taskCommandTypes = MutableLiveData<List<TaskCommandType>>()
    /**
     * Set only by loadHolidays, and null until it first posts a list.
     */
    val holidays = MutableLiveData<List<Holiday>>()


    fun fetchTasks() {
        scope.launch {
            // With no station, nothing is fetched and `tasks` keeps its previous list. A station
            // without a serial (direct, host and port) is keyed as the programming read stores it.
            val serialNumber = soltaVo?.let { it.getSerialNumber() ?: AlarmSystemModel.buildAlarmIdentifier(it) } ?: return@launch
            taskRepository.fetchTasks(serialNumber).fold(
                { list ->
                    Log.d("ScheduledTasksSharedVie", "fetchTasks() called with: = [${list.toTypedArray().contentToString()}]")
                    // postValue is needed because this runs off the main thread. If several posts
                    // come close together, observers may see only the latest list.
                    tasks.postValue(list)
                },
                {
                    Log.e("ScheduledTasksSharedVie", "fetchTasks: Exception", it)
                }
            )
        }
    }

    fun getTaskById(taskId: Int): ScheduledTask? {
        Log.d("ScheduledTasksSharedVie", "getTaskById() called with: taskId = $taskId")
        // Null when no task has this id, or while `tasks` has never been given a value.
        return tasks.value?.firstOrNull { it.id == taskId }
    }

    fun loadHolidays() {
        scope.launch {
            // Same key as in fetchTasks, so tasks and holidays are read for the same station.
            val serialNumber = soltaVo?.let { it.getSerialNumber() ?: AlarmSystemModel.buildAlarmIdentifier(it) } ?: return@launch
            holidayRepository.fetchHolidays(serialNumber).fold(
                {
                    Log.d("ScheduledTasksSharedVie", "fetchHolidays() called with: holidays = ${it.toTypedArray().contentToString()}")
                    holidays.postValue(it)
                },
                {
                    Log.e("ScheduledTasksSharedVie", "fetchHolidays: Exception", it)
                }
            )
        }
    }

    override fun onCleared() {
        // Cancels the scope's fetches before the view model goes away.
        scope.cancel()
        super.onCleared()
    }


}
