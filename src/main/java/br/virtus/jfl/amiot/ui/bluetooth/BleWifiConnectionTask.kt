/*
 * Runs one of three steps of the BLE WiFi setup on a BleWifiConnectionFragment, chosen by action
 * code. Code 0 sends the credentials. Code 1 shows the fragment's current status text. Any other
 * code builds a fixed command frame with the next sequence value and its checksum, and writes it
 * to the characteristic the fragment finds.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.widget.TextView

class BleWifiConnectionTask(private val bleWifiConnectionFragment: BleWifiConnectionFragment, private val action: Int): Runnable {
    
    override fun run() {
        when(action) {
            0 -> {
                bleWifiConnectionFragment.sendCredentials()
            }
            // This branch touches views, so it must run on the UI thread, as BleWifiPayloadTask
            // arranges. binding and context must be non-null, or !! throws.
            1 -> {
                (bleWifiConnectionFragment.binding!!.status as TextView).text = bleWifiConnectionFragment.context!!.getText(bleWifiConnectionFragment.status.textDescriptionCode)
            }
            else -> {
                val characteristic = bleWifiConnectionFragment.findCharacteristic()
                // The last byte is the checksum of the preceding ones
                val myByteArray: ByteArray = byteArrayOf(
                    0x7A.toByte(), 0x00, 0x07, app.protocol.Group3Frame.nextSequence(), 0x00, 0x83.toByte(), 0x00
                )
                // Index 6 is still 0x00 while PanelCommand.checksum reads the array.
                myByteArray[6] = protocol.PanelCommand.checksum(myByteArray)
                // No frame is sent when findCharacteristic returns null.
                if (characteristic != null){
                    bleWifiConnectionFragment.writeCharacteristic(characteristic, myByteArray)
                }
            }
        }
    }
}
