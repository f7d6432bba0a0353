package br.virtus.jfl.amiot.ui.tabfragment.problem

import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.usecase.FetchLocalAlarmSystemUseCase
import br.virtus.jfl.amiot.domain.SoltaVo

class SoltaVoViewModel(val fetchLocalAlarmSystem: FetchLocalAlarmSystemUseCase) : ViewModel() {

    var soltaVo: SoltaVo? = null

    /**
     * Fetches once and caches; a null fetch is retried on the next read, and assigning
     * soltaVo replaces the cached value.
     */
    val soltaVoObject: SoltaVo?
        get() {
            if (soltaVo == null) {
                soltaVo = fetchLocalAlarmSystem.getConnectedAlarmSystem()
            }
            return soltaVo
        }
}
