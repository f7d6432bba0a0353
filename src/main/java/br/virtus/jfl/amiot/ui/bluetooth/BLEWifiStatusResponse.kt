/*
 * Reply codes for a Wi-Fi credential request, each paired with a string resource for the message
 * shown. The codes are sparse, with 0x03, 0x04, 0x06 and 0x07 absent.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.jfl.amiot.R

enum class BLEWifiStatusResponse(val hexCode : Int, val textDescriptionCode: Int){
    ALREADY_ONLINE(0x00, R.string.wifiProgress_error_already_online),
    OK(0x01, R.string.wifiProgress_status_saving),
    PASSWORD_ERROR(0x02, R.string.wifiProgress_error_wrongPassword),
    REQUEST_LIMIT_PASSED(0x05, R.string.wifiProgress_error_maxAttempts),
    WEAK_PASSWORD(0x08, R.string.wifiProgress_error_weakPassword),
    NO_PERMISSION(0x09, R.string.wifiProgress_error_permission);

    companion object {
        /**
         * Indexing this map with an unlisted code such as 0x03 gives null, so callers must handle
         * a missing entry.
         */
        internal val map = values().associateBy(BLEWifiStatusResponse::hexCode)
    }

}
