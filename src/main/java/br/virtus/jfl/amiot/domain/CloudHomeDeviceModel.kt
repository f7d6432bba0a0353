/*
 * Maps a home device to an item of the DynamoDB table "home-device-table", keyed by UserId (hash)
 * and SortKey (range), and converts in both directions. Built from a HomeDevice, it copies the
 * commands and names and derives the rest: a DeviceInfo map, a type and traits chosen by isGate,
 * and fixed version and platform values. userId and userIdentityId are not set there and must be
 * filled before saving. asHomeDevice goes back the other way, turning nulls into empty strings.
 * type, traits, version, platform, userId and userIdentityId are not carried back.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import br.virtus.amiot.utils.AddressUtils
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable
import java.util.Locale

@DynamoDBTable(tableName = "home-device-table")
@Keep
data class CloudHomeDeviceModel(

    @DynamoDBHashKey(attributeName = USER_ID_ATTRIBUTE)
    var userId: String? = null,

    @DynamoDBRangeKey(attributeName = SORT_KEY_ATTRIBUTE)
    var sortKey: String = "",

    @DynamoDBAttribute(attributeName = DEVICE_NAME_ATTRIBUTE)
    var deviceName: String = "",

    @DynamoDBAttribute(attributeName = ALARM_SYSTEM_OWNER_EMAIL_ATTRIBUTE)
    var userEmail: String? = null,

    @DynamoDBAttribute(attributeName = DEVICE_INFO_ATTRIBUTE)
    var deviceInfo: Map<String, String>? = null,

    @DynamoDBAttribute(attributeName = ALARM_SYSTEM_IDENTIFIER_ATTRIBUTE)
    var alarmIdentifier: String? = null,

    @DynamoDBAttribute(attributeName = DEVICE_ENTITY_CODE)
    var deviceEntityCode: String? = null,

    @DynamoDBAttribute(attributeName = TYPE_ATTRIBUTE)
    var type: String? = null,

    @DynamoDBAttribute(attributeName = TRAITS_ATTRIBUTE)
    var traits: String? = null,

    @DynamoDBAttribute(attributeName = VERSION_ATTRIBUTE)
    var version: String? = null,

    @DynamoDBAttribute(attributeName = PLATFORM_ATTRIBUTE)
    var platform: String? = null,

    @DynamoDBAttribute(attributeName = CMD_ACTIVATE_ATTRIBUTE)
    var cmdActivate: String? = null,

    @DynamoDBAttribute(attributeName = CMD_DEACTIVATE_ATTRIBUTE)
    var cmdDeactivate: String? = null,

    @DynamoDBAttribute(attributeName = CMD_OPEN_ATTRIBUTE)
    var cmdOpen: String? = null,

    @DynamoDBAttribute(attributeName = CMD_OPEN_PERCENT_ATTRIBUTE)
    var cmdOpenPercent: String? = null,

    @DynamoDBAttribute(attributeName = CMD_STOP_ATTRIBUTE)
    var cmdStop: String? = null,

    @DynamoDBAttribute(attributeName = CMD_CLOSE_ATTRIBUTE)
    var cmdClose: String? = null,

    @DynamoDBAttribute(attributeName = IOT_REQ)
    var iotTopicRequest: String? = null,

    @DynamoDBAttribute(attributeName = ALARM_SYSTEM_KEY)
    var alarmSystemKey: String? = null,

    @DynamoDBAttribute(attributeName = USER_IDENTITY_ID)
    var userIdentityId: String? = null
 ){

    // Calls the all-defaults primary constructor first, then overwrites each field; anything not
    // assigned here stays null.
    constructor(homeDevice: HomeDevice): this() {
        sortKey = homeDevice.sortKey
        deviceName = homeDevice.deviceName
        userEmail = homeDevice.userEmail
        cmdActivate = homeDevice.activateCommand
        cmdDeactivate = homeDevice.deactivateCommand
        cmdOpen = homeDevice.openCommand
        cmdOpenPercent = homeDevice.openPercentCommand
        cmdStop = homeDevice.stopCommand
        cmdClose = homeDevice.closeCommand
        // The DeviceInfo map's model entry is the string form of what AddressUtils.getSoltaVoModel
        // returns for the device's serial; the manufacturer entry is a fixed literal. asHomeDevice
        // reads the model entry back.
        deviceInfo = mapOf(
            Pair(MODEL_ATTRIBUTE, AddressUtils.getSoltaVoModel(homeDevice.soltaVoSerial).toString()),
            Pair(MANUFACTURER_ATTRIBUTE, "Northwind Security")
        )
        // The same serial that yields the model above is stored as the alarm identifier.
        alarmIdentifier = homeDevice.soltaVoSerial
        deviceEntityCode = homeDevice.deviceEntityCode
        // Type and traits both branch on isGate, so they always agree: GARAGE with gate traits, or
        // SWITCH with switch traits.
        type = getDeviceType(homeDevice)
        traits = getDeviceTraits(homeDevice)
        // Version and platform are fixed literals, whatever the HomeDevice holds.
        version = "4.0"
        iotTopicRequest = homeDevice.iotTopicRequest
        platform = "android"
        alarmSystemKey = homeDevice.alarmSystemKey
    }

    // Returns a comma-separated list: a gate gives three traits
    // (StatusReport,OpenClose,StartStop), anything else two (StatusReport,OnOff).
    private fun getDeviceTraits(device: HomeDevice): String {
        return if (device.isGate()) "StatusReport,OpenClose,StartStop" else "StatusReport,OnOff"
    }

    private fun getDeviceType(device: HomeDevice): String {
        return if (device.isGate()) "GARAGE" else "SWITCH"
    }

    // Most constants name item attributes; MODEL_ATTRIBUTE and MANUFACTURER_ATTRIBUTE are instead
    // keys inside the DeviceInfo map.
    companion object {
        const val USER_ID_ATTRIBUTE = "UserId"
        const val SORT_KEY_ATTRIBUTE = "SortKey"
        const val DEVICE_NAME_ATTRIBUTE = "DeviceName"
        const val ALARM_SYSTEM_OWNER_EMAIL_ATTRIBUTE = "AlarmSystemOwnerEmail"
        const val DEVICE_INFO_ATTRIBUTE = "DeviceInfo"
        const val ALARM_SYSTEM_IDENTIFIER_ATTRIBUTE = "AlarmSystemIdentifier"
        const val DEVICE_ENTITY_CODE = "DeviceEntityCode"
        const val TYPE_ATTRIBUTE = "Type"
        const val TRAITS_ATTRIBUTE = "Traits"
        const val VERSION_ATTRIBUTE = "Version"
        const val PLATFORM_ATTRIBUTE = "Platform"
        const val CMD_ACTIVATE_ATTRIBUTE = "CmdActivate"
        const val CMD_DEACTIVATE_ATTRIBUTE = "CmdDeactivate"
        const val CMD_OPEN_ATTRIBUTE = "CmdOpen"
        const val CMD_OPEN_PERCENT_ATTRIBUTE = "CmdOpenPercent"
        const val CMD_STOP_ATTRIBUTE = "CmdStop"
        const val CMD_CLOSE_ATTRIBUTE = "CmdClose"
        const val MODEL_ATTRIBUTE = "model"
        const val MANUFACTURER_ATTRIBUTE = "manufacturer"
        const val IOT_REQ = "IotReq"
        const val ALARM_SYSTEM_KEY = "AlarmSystemSortKey"
        const val USER_IDENTITY_ID = "UserIdentityId"

        /**
         * Passes 0 as the first HomeDevice argument and every other field in a fixed positional
         * order. Each nullable value becomes "", and a null map or a missing model key also yields
         * "" for the model.
         */
        fun CloudHomeDeviceModel.asHomeDevice() =
            HomeDevice(
                0,
                deviceName,
                userEmail.orEmpty(),
                sortKey,
                alarmIdentifier.orEmpty(),
                deviceEntityCode.orEmpty(),
                deviceInfo?.get(MODEL_ATTRIBUTE).orEmpty(),
                iotTopicRequest.orEmpty(),
                cmdActivate.orEmpty(),
                cmdDeactivate.orEmpty(),
                cmdOpen.orEmpty(),
                cmdOpenPercent.orEmpty(),
                cmdStop.orEmpty(),
                cmdClose.orEmpty(),
                alarmSystemKey.orEmpty()
            )
    }
}

// A gate is a device whose entity code is the lower-cased AUTOMATOR entity name.
internal fun HomeDevice.isGate(): Boolean {
    return deviceEntityCode == Entities.AUTOMATOR.name.lowercase(Locale.getDefault())
}
