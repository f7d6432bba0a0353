/*
 * Updates a station's record remotely, then locally, and reports the outcome through uiState.
 * updateSoltaVo runs on viewModelScope. A station with no password reports success at once and
 * nothing is updated. Otherwise the IO block builds the remote model and runs the use case; the
 * repository is updated only when that succeeds.
 */
package br.virtus.jfl.amiot.ui.dialogs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.usecase.UpdateSoltaVoLabelUseCase
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.amiot.utils.ErrorMessageParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PasswordDialogViewModel(
    private val updateLabelUseCase: UpdateSoltaVoLabelUseCase,
    private val repository: SoltaVoRepository
) : ViewModel() {

    val uiState = MutableLiveData<UiState>()

    /** The password typed in the dialog, kept on the station when the user asks for it. */
    var label: String = ""

    fun updateSoltaVo(soltaVo: SoltaVo) {

        viewModelScope.launch{

            if (soltaVo.password.isNullOrEmpty()){
                uiState.postValue(SuccessState)
                return@launch
            }

            try {

                // Inside the IO block the state is sent with postValue, because setValue needs the
                // main thread.
                withContext(Dispatchers.IO){
                    val model = AlarmSystemModel.getSoltaVoDynamoDbModelWithKeyAndLabelFromSoltaVo(soltaVo)
                    val result = updateLabelUseCase.performAction(model)

                    if (result is FResult.Success){
                        repository.updateAlarmStations(soltaVo)
                        uiState.postValue(SuccessState)
                    }else{
                        uiState.postValue(ConnectionError())
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
                // The catch runs back on the scope's main dispatcher, so value can be set
                // directly. Known errors get their own state, and anything else counts as a
                // connection error.
                if (ErrorMessageParser.isKnownError(e)) {
                    uiState.value = KnownErrorState
                } else
                    uiState.value = ConnectionError()
            }
        }
    }

}
