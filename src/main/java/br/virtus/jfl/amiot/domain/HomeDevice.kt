/*
 * Mutable record of a home device, holding its owner email, serial and model, request topic, and
 * separate command strings for activating, deactivating, opening, opening by percent, stopping and
 * closing.
 */
package br.virtus.jfl.amiot.domain

data class HomeDevice(
    var uid: Long = 0,
    var deviceName: String = "",
    var userEmail: String = "",
    var sortKey: String = "",
    var soltaVoSerial: String = "",
    var deviceEntityCode: String = "",
    var soltaVoModel: String = "",
    var iotTopicRequest: String = "",
    var activateCommand: String = "",
    var deactivateCommand: String = "",
    var openCommand: String = "",
    var openPercentCommand: String = "",
    var stopCommand: String = "",
    var closeCommand: String = "",
    var alarmSystemKey: String = ""
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and componentN ignore it, and
     * two devices that differ only here compare equal.
     */
    var entityName: String = ""

    /**
     * Written by hand so that entityName, which the generated toString would leave out, is
     * included.
     */
    override fun toString(): String {
        return "HomeDevice(uid=$uid, deviceName='$deviceName', userEmail='$userEmail', sortKey='$sortKey', " +
            "soltaVoSerial='$soltaVoSerial', deviceEntityCode='$deviceEntityCode', " +
            "soltaVoModel='$soltaVoModel', iotTopicRequest='$iotTopicRequest', " +
            "activateCommand='$activateCommand', deactivateCommand='$deactivateCommand', " +
            "openCommand='$openCommand', openPercentaCommand='$openPercentCommand', stopCommand='$stopCommand', " +
            "closeCommand='$closeCommand', alarmSystemKey='$alarmSystemKey', entityName='$entityName')"
    }
}
