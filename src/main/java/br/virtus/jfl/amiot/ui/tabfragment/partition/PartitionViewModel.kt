/*
 * Application-aware view model exposing one LocationLiveData, which survives configuration changes
 * along with the view model.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import br.virtus.jfl.amiot.data.service.LocationLiveData

class PartitionViewModel(application: Application) : AndroidViewModel(application) {

    val location = LocationLiveData(application)

}
