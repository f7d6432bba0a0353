package br.virtus.jfl.amiot.ui.tabfragment.intrusion

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

class IntrusionViewModel(private val useCase: FetchLocalAlarmSystemUseCase) :
    ViewModel() {
    /**
     * Kept once found for the ViewModel's lifetime. A null lookup is retried on the next call.
     */
    private var station: SoltaVo? = null

    fun getStation(): SoltaVo? {
        if (station == null) {
            station = useCase.getConnectedAlarmSystem()
        }
        return station
    }

    // Intrusions of the current alarm station, or an empty list when there is none
    fun getCurrentIntrusions(): List<String> {
        return SoltaVoSession.getInstance().getSoltaVo()?.intrusions ?: mutableListOf<String>()
    }
}
