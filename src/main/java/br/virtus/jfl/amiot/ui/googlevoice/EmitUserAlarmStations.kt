/*
 * Fetches the current user's alarm stations through the view model's repository and emits the list
 * unchanged.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import androidx.lifecycle.LiveDataScope
import br.virtus.jfl.amiot.domain.SoltaVo

internal suspend fun LiveDataScope<List<SoltaVo>>.emitUserAlarmStations(viewModel: AlarmSystemListViewModel) {
    val result = viewModel.alarmSystemRepository.getUserAlarmStations()
    emit(result)
}
