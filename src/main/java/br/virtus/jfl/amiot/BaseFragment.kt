/*
 * Ties a fragment to the shared SoltaVoSession while it is visible. It registers as a session
 * listener in onStart, removes itself in onStop, and on resume points the session's connection at
 * its host activity. Session callbacks drive a loading indicator: it is shown when programming
 * starts updating and hidden on a programming or status update, and both paths post to the UI
 * thread.
 */
package br.virtus.jfl.amiot

import android.app.Dialog
import android.util.Log
import androidx.fragment.app.Fragment
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import app.soltavo.SoltaVoListener
import programming.SoltaVoSession

abstract class BaseFragment : Fragment(), SoltaVoListener {
    private var openingActivityWithStatus = false

    private var programmingDialog: Dialog? = null

    private val fragmentTag: String? = tag

    private val TAG = "BaseFragment"

    /**
     * Esconde o diálogo de atualização de programação.
     */
    fun hideProgrammingDialog() {
        Log.d(TAG, "hideProgrammingDialog() called")
        // Both callbacks that end the loading state come through here, so hiding runs on the UI
        // thread whichever thread the callback arrived on.
        ThreadUtils.runOnUiThread { hideLoading() }
    }

    override fun onSoltaVoConnected() {
        Log.d(fragmentTag, "onSoltaVoConnected() called")
    }

    override fun onProgrammingUpdated() {
        Log.d(TAG, "onProgrammingUpdated() called")
        hideProgrammingDialog()
    }

    override fun onResume() {
        super.onResume()
        val session = SoltaVoSession.getInstance()
        val fragmentActivity = activity
        // With no connection open, the assignment is skipped.
        session.connection?.currentActivity = fragmentActivity
    }

    override fun onStart() {
        super.onStart()
        openingActivityWithStatus = false
        SoltaVoSession.getInstance().addListener(this)
    }

    override fun onStatusUpdated() {
        Log.d(TAG, "onStatusUpdated() called")
        hideProgrammingDialog()
    }

    override fun onStop() {
        super.onStop()
        SoltaVoSession.getInstance().removeListener(this)
    }

    override fun onUpdatingProgramming() {
        Log.d(TAG, "onUpdatingProgramming() called")
        // Posted from the connection's thread: a screen left in between (it hears the session until
        // its onStop) shows nothing.
        ThreadUtils.runOnUiThread { if (isAdded) showLoadingRes(R.string.getting_alarm_station_programming) }
    }

    override fun onSoltaVoDisconnected(stationSuspended: Boolean) {
        Log.d("BaseFragment", "onSoltaVoDisconnected")
    }
}
