/*
 * Turns each store result from the view model into a save success or save error on the screen.
 * Only `Result` values with a non-empty serial are acted on; any other state or an empty serial is
 * dropped without effect.
 */
package br.virtus.jfl.amiot.ui.bluetooth



import br.virtus.jfl.amiot.R

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils

import errortasks.SaveErrorTask

import kotlinx.coroutines.flow.FlowCollector

import savetasks.SaveSuccessTask

class BleStatusCollector(private val connection: BleWifiConnectionFragment): FlowCollector<BleWifiConnectionViewModel.StoreState> {
    override suspend fun emit(value: BleWifiConnectionViewModel.StoreState) {
        if(value is BleWifiConnectionViewModel.StoreState.Result) {
            val status = value.status
            val serial = value.serial

            if(serial != "") {
                // On success the shared status is set to `WAITING` before `SaveSuccessTask` is
                // posted, so a later `ONLINE` notification in the fragment starts a fresh save
                // instead of finding `SAVED`.
                if(status == StoreBleDeviceStatus.SUCESS) {
                    connection.dynamoViewModel.status = BLEDeviceDynamoStatus.WAITING
                    ThreadUtils.runOnUiThread(SaveSuccessTask(connection, 1))
                } else {
                    val message = connection.getString(R.string.wifiProgress_error_register)

                    ThreadUtils.runOnUiThread(SaveErrorTask(1, message, connection))
                }
            }
        }
    }
}
