/*
 * Holds per-field validity flags plus ready, all starting false except passwordValid, which starts
 * true.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WifiStepViewModel : ViewModel() {

    val nameValid = MutableLiveData(false)
    val passwordValid = MutableLiveData(true)

    val codeValid = MutableLiveData(false)

    val strengthValid = MutableLiveData(false)

    val ready = MutableLiveData(false)

}
