/*
 * Maps a device's status byte to a display string resource and an availability flag. Codes run
 * contiguously from 0x00 to 0x14. Most conditions come as an _OFF/_ON pair that shares one
 * description, and only the availability flag differs. Lookup goes through a hexcode-keyed map
 * built once when the companion initializes.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import br.virtus.jfl.amiot.R

/**
 * hexcode is the wire value, descriptionCode is a string resource id, and available tells whether
 * the device counts as available in that state.
 */
enum class BLEDeviceStatus(val hexcode: Int, val descriptionCode: Int, val available: BLEDeviceAvailability) {
    DISABLED_OFF(0x00, R.string.bluetoothScan_status_disabled, BLEDeviceAvailability.NOT_AVALIABLE),
    /**
     * ONLINE and WAITING are not paired and are marked NOT_AVALIABLE, while DISABLED_ON is
     * AVALIABLE.
     */
    ONLINE(0x01, R.string.bluetoothScan_status_online,BLEDeviceAvailability.NOT_AVALIABLE),
    WAITING(0x02, R.string.bluetoothScan_status_waiting,BLEDeviceAvailability.NOT_AVALIABLE),
    DISABLED_ON(0x03, R.string.bluetoothScan_status_disabled,BLEDeviceAvailability.AVALIABLE),
    NO_CONNECTIVITY(0x04, R.string.bluetoothScan_status_noConnectivity,BLEDeviceAvailability.NOT_AVALIABLE),
    NO_NETWORK_CABLE_OFF(0x05, R.string.bluetoothScan_status_noCable,BLEDeviceAvailability.NOT_AVALIABLE),
    NO_NETWORK_CABLE_ON(0x06, R.string.bluetoothScan_status_noCable,BLEDeviceAvailability.AVALIABLE),
    UNPROGRAMMED_WIFI_OFF(0x07, R.string.bluetoothScan_status_noWifi,BLEDeviceAvailability.NOT_AVALIABLE),
    UNPROGRAMMED_WIFI_ON(0x08, R.string.bluetoothScan_status_noWifi,BLEDeviceAvailability.AVALIABLE),
    WIFI_NAME_NOT_FOUND_OFF(0x09, R.string.bluetoothScan_status_wifiNameNotFound,BLEDeviceAvailability.NOT_AVALIABLE),
    WIFI_NAME_NOT_FOUND_ON(0x0A, R.string.bluetoothScan_status_wifiNameNotFound,BLEDeviceAvailability.AVALIABLE),
    NO_POWER_OFF(0x0B, R.string.bluetoothScan_status_noPower,BLEDeviceAvailability.NOT_AVALIABLE),
    NO_POWER_ON(0x0C, R.string.bluetoothScan_status_noPower,BLEDeviceAvailability.AVALIABLE),
    WIFI_PROTOCOL_NOT_SUPPORTED_OFF(0x0D, R.string.bluetoothScan_status_wifiAuthUnsupported,BLEDeviceAvailability.NOT_AVALIABLE),
    WIFI_PROTOCOL_NOT_SUPPORTED_ON(0x0E, R.string.bluetoothScan_status_wifiAuthUnsupported,BLEDeviceAvailability.AVALIABLE),
    INVALID_WIFI_PASSWORD_OFF(0x0F, R.string.bluetoothScan_status_invalidWifiPassword,BLEDeviceAvailability.NOT_AVALIABLE),
    INVALID_WIFI_PASSWORD_ON(0x10, R.string.bluetoothScan_status_invalidWifiPassword,BLEDeviceAvailability.AVALIABLE),
    NO_INTERNET_OFF(0x11, R.string.bluetoothScan_status_noInternet,BLEDeviceAvailability.NOT_AVALIABLE),
    NO_INTERNET_ON(0x12, R.string.bluetoothScan_status_noInternet,BLEDeviceAvailability.AVALIABLE),
    DHCP_ERROR_OFF(0x13, R.string.bluetoothScan_status_dhcpError,BLEDeviceAvailability.NOT_AVALIABLE),
    DHCP_ERROR_ON(0x14, R.string.bluetoothScan_status_dhcpError, BLEDeviceAvailability.AVALIABLE);

    companion object {
        /**
         * associateBy keeps the last entry for a repeated key, so hexcodes must stay unique or an
         * earlier entry becomes unreachable.
         */
        private val map = values().associateBy(BLEDeviceStatus::hexcode)
        /**
         * Returns null for any code outside the table. For example, fromCode(0x0A) looks up 10 and
         * finds WIFI_NAME_NOT_FOUND_ON, while a status byte of 0xFF is read as 255, not -1, and
         * yields null.
         */
        fun fromHexcode(type: Int) = map[type]

        /** The status a reply's status byte names, read unsigned. */
        fun fromCode(code: Byte) = fromHexcode(code.toInt() and 0xFF)
    }
}
