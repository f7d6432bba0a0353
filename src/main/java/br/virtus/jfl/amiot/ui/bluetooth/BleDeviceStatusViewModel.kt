/*
 * Keeps one mutable BLEDeviceDynamoStatus across configuration changes, starting at WAITING.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import androidx.lifecycle.ViewModel

class BleDeviceStatusViewModel: ViewModel() {
    var status: BLEDeviceDynamoStatus = BLEDeviceDynamoStatus.WAITING
}
