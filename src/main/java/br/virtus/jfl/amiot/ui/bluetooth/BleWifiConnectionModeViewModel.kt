/*
 * Holds the editingMode flag as observable LiveData, starting as false.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BleWifiConnectionModeViewModel: ViewModel() {
    val editingMode = MutableLiveData<Boolean>(false)
}
