/*
 * Runs one of three calls picked by an integer code. The stored operand is cast to the type that
 * code expects, and the isPrimed flag is passed along.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import com.google.zxing.client.android.AmbientLightManager
import com.journeyapps.barcodescanner.camera.CameraInstance

class RunnableDispatcher(val operator: Int, val operand: Any?, val isPrimed: Boolean) : Runnable {

    override fun run() {
        // Code 0 goes to the edit fragment and 1 to the light manager. Any other value goes to the
        // camera instance. An operand of the wrong type throws ClassCastException.
        when (operator) {
            0    -> (operand as EditSoltaVoUserFragment).populateViews(isPrimed)
            1    -> AmbientLightManager.a(operand as AmbientLightManager, isPrimed)
            else -> CameraInstance.c(operand as CameraInstance, isPrimed)
        }
    }

}
