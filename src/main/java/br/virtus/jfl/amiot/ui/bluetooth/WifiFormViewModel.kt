/*
 * Holds LiveData for the form screen: loading and success start unset, scanning false,
 * errorMessage null.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WifiFormViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val success = MutableLiveData<Boolean>()

    val scanning = MutableLiveData<Boolean>(false)
    val errorMessage = MutableLiveData<String?>(null)

}
