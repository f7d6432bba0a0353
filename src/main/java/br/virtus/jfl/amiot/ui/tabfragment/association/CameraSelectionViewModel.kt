/*
 * Holds the remote and local CFTV data sources, plus private LiveData holders for a camera list
 * and a recorder list.
 */
package br.virtus.jfl.amiot.ui.tabfragment.association

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.datasource.RemoteCFTVDataSource
import br.virtus.jfl.amiot.domain.Device
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

class CameraSelectionViewModel(
    application: Application,
    val remoteCFTVDataSource: RemoteCFTVDataSource,
    val localCftvHikvisionDataSource: LocalCFTVHikvisionDataSource
) : ViewModel() {

    /**
     * The view model's scope context with Dispatchers.IO added, so work launched with it runs off
     * the main thread and is cancelled along with the view model.
     */
    val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    private val cameras = MutableLiveData<List<Device>?>()
    private val recorder = MutableLiveData<List<Any>?>()
}
