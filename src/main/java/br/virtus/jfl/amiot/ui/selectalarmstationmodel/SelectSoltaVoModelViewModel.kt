/*
 * Holds the form state of the station model selection screen as LiveData and derives canProceed
 * from it. The init block seeds phoneNumber from AccountUtils.getAccountEmail. It also makes
 * canProceed a mediator over connectionModeId, serialNumber and modelPosition. A change in any of
 * the three recomputes the flag through updateCanProceed.
 */
package br.virtus.jfl.amiot.ui.selectalarmstationmodel

import android.annotation.SuppressLint
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.SerialNumberUtils.findModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class SelectSoltaVoModelViewModel : ViewModel() {

    private val scope = CoroutineScope(Dispatchers.Main + Job())

    val connectionModeId = MutableLiveData<Int?>(null)
    val serialNumber = MutableLiveData("")
    val modelName = MutableLiveData<String?>(null)
    val soltaVoName = MutableLiveData<String?>(null)
    val soltaVoLabel = MutableLiveData<String?>(null)
    val ownerName = MutableLiveData<String?>(null)
    val deviceName = MutableLiveData<String?>(null)
    val phoneNumber = MutableLiveData<String?>(null)
    val isBusy = MutableLiveData(false)
    /** Address, port, MAC and address type of a station found on the local network. */
    val ip = MutableLiveData<String?>(null)
    val port = MutableLiveData<String?>(null)
    val mac = MutableLiveData<String?>(null)
    val connectionType = MutableLiveData<String?>(null)
    val modelPosition = MutableLiveData(0)

    val canProceed = MediatorLiveData<Boolean>()

    init {
        phoneNumber.value = AccountUtils.getAccountEmail(AMApplication.instance)
        // A mode change first clears the input the new mode ignores: IoT mode resets the model
        // position, and other modes blank the serial. These resets are posted, so they arrive
        // after this pass and come back through the other sources, which recompute the flag again.
        canProceed.addSource(connectionModeId, ValueObserver {
            when (connectionModeName) {
                ConnectionMode.IOT.mode -> modelPosition.postValue(0)
                else -> serialNumber.postValue("")
            }
            updateCanProceed()
        })
        canProceed.addSource(serialNumber, ValueObserver { updateCanProceed() })
        canProceed.addSource(modelPosition, ValueObserver { updateCanProceed() })
    }

    fun updateCanProceed() {
        // IoT mode needs a serial that findModel recognises. Other modes need a spinner position
        // other than 0, so position 0 never allows proceeding.
        val result = when (connectionModeName) {
            ConnectionMode.IOT.mode -> isSerialValid()
            else -> {
                val modelPosition = this.modelPosition.value
                modelPosition != 0
            }
        }
        canProceed.postValue(result)
    }

    val connectionModeName: String
        get() = ConnectionMode.findById(connectionModeId.value ?: ConnectionMode.IOT.id).mode!!

    @SuppressLint("LongLogTag")
    fun isSerialValid(): Boolean {
        Log.d("SelectSoltaVoModelViewModel", "validateSerialNumber() called with: sequence = [${serialNumber.value}]")
        return findModel(serialNumber.value) != null
    }

}

/**
 * Adapts a plain lambda to a LiveData Observer. Two instances are equal only when their wrapped
 * functions are equal, and the hash follows the function.
 */
class ValueObserver(private val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {

        return when (other) {
            is ValueObserver -> function == other.function
            else -> false
        }


    }

    override fun hashCode() = function.hashCode()
}
