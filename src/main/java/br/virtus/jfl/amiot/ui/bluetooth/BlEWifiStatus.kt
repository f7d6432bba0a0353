/*
 * Four Wi-Fi setup progress steps with codes 0x01 to 0x04 in declared order, each with a string
 * resource for its label.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.jfl.amiot.R

enum class BlEWifiStatus(val code: Int, val textDescriptionCode: Int) {
    FINDING_DEVICE(0x01, R.string.wifiProgress_status_identifying),
    SENDING_CREDENTIALS(0x02, R.string.wifiProgress_status_sending),
    ESTABLISHING_WIFI(0x03, R.string.wifiProgress_status_connecting),
    SAVING_DEVICE(0x04, R.string.wifiProgress_status_saving);
}
