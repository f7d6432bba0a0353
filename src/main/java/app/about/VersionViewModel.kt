/*
 * Exposes a fixed version string as LiveData, set when the model is created.
 */
package app.about

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class VersionViewModel : ViewModel() {
    val version: MutableLiveData<String?> = MutableLiveData()

    init {
        version.setValue("2.76.125")
    }
}
