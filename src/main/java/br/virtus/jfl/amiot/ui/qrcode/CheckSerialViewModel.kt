/*
 * Holds the scan state for CheckSerialFragment: a count starting at 0, model and mode (null until
 * set), and a flag.
 */
package br.virtus.jfl.amiot.ui.qrcode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CheckSerialViewModel : ViewModel() {
    val scanCount = MutableLiveData(0)
    val soltaVoModel = MutableLiveData<String?>(null)
    val connectionMode = MutableLiveData<String?>(null)
    var isFromHemera: MutableLiveData<Boolean> = MutableLiveData(false)
}
