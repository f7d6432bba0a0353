package br.virtus.jfl.amiot.data.repository

import app.soltavo.SoltaVoListener
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

class AlarmSystemCommandControlRepositoryImpl : AlarmSystemCommandControlRepository,
    SoltaVoListener {

    /**
     * Registers this repository with the session so connect, disconnect and update callbacks below
     * refresh the live data for as long as the session holds the listener.
     */
    init {
        SoltaVoSession.getInstance().addListener(this)
    }

    private val connectedSoltaVo = MutableLiveData<SoltaVo>()

    /**
     * Return the connected alarm station.
     *
     * @return [LiveData] that will observe the connected alarm station
     */
    override fun getConnectedSoltaVo(): LiveData<SoltaVo> {
        val connectedData = connectedSoltaVo
        val alarmSession = SoltaVoSession.getInstance()
        val station = alarmSession.soltaVo
        // postValue delivers on the main thread later, so the returned LiveData may not hold the
        // station yet when this returns; each call re-posts the current station.
        connectedData.postValue(station)
        return connectedData
    }

    /**
     * Notify connected alarm station live data of new values.
     *
     * @param shouldNotifyObservers true to post no alarm station, false to post the current alarm station
     */
    override fun notifyConnectedSoltaVoChanges(shouldNotifyObservers: Boolean) {
        // true means no station and posts null; false posts the session's station.
        connectedSoltaVo.postValue(if (shouldNotifyObservers) null else SoltaVoSession.getInstance().getSoltaVo())
    }

    // region SoltaVoListener
    override fun onSoltaVoConnected() {
        Log.d(TAG, "onSoltaVoConnected")
        notifyConnectedSoltaVoChanges(false)
    }

    override fun onSoltaVoDisconnected(wasConnected: Boolean?) {
        Log.d(TAG, "onSoltaVoDisconnected")
        notifyConnectedSoltaVoChanges(true)
    }

    /**
     * Firmware notices deliberately post nothing to the live data.
     */
    override fun onOldFirmwareDetected(currentFirmwareVersion: String) {
    }

    override fun onUpdatingProgramming() {
        Log.d(TAG, "onUpdatingProgramming")
    }

    override fun onStatusUpdated() {
        Log.d(TAG, "onStatusUpdated")
        notifyConnectedSoltaVoChanges(false)
    }

    override fun onProgrammingUpdated() {
        Log.d(TAG, "onProgrammingUpdated")
        notifyConnectedSoltaVoChanges(false)
    }
    // endregion SoltaVoListener

    companion object {
        const val TAG = "AlarmSystemListener"
    }
}
