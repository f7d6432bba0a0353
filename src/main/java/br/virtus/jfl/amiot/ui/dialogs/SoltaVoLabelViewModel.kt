/*
 * Keeps an editable label and a LiveData UiState that init sets synchronously to IdleState, so the
 * first observer receives a value at once.
 */
package br.virtus.jfl.amiot.ui.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoLabelUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class SoltaVoLabelViewModel(
    val updateSoltaVoLabelUseCase: UpdateSoltaVoLabelUseCase,
    val alarmSystemRepository: AlarmSystemRepository
) : ViewModel() {

    /**
     * SupervisorJob stops one failed child from cancelling its siblings.
     */
    val viewModelScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    val uiState = MutableLiveData<UiState>()

    var label: String = ""
        set

    init {
        uiState.setValue(IdleState)
    }
}
