/*
 * ORMLite table row for a DVR, read and written through DvrDAO, holding its identity, login and
 * camera details. Each row points to its owning DvrUser through the dvr_user_id foreign column.
 * Its cameras come from CameraInfo rows that ORMLite loads eagerly whenever the Dvr is queried.
 * Each constructor fills a different subset of fields, and anything it does not pass keeps its
 * empty, false or -1 default. id stays null until the database generates it on insert.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.data.DvrDAO

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(daoClass = DvrDAO::class)
class Dvr{
    @DatabaseField(columnName = "dvr_id", generatedId = true)
    var id:Int? = null
    @DatabaseField(columnName = "device_name", dataType = DataType.STRING)
    var deviceName:String  = ""
    /**
     * The Kotlin name differs from the column: deviceType is stored under model.
     */
    @DatabaseField(columnName = "model", dataType = DataType.STRING)
    var deviceType:String = ""
    @DatabaseField(columnName = "device_serial", dataType = DataType.STRING)
    var deviceSerial:String = ""
    @DatabaseField(columnName = "verification_code", dataType = DataType.STRING)
    var deviceVerificationCode:String = ""
    /**
     * Stays -1 when the constructor used does not supply a count.
     */
    @DatabaseField(columnName = "dvr_number_of_camera", dataType = DataType.INTEGER)
    var numberOfCamera:Int = -1
    @DatabaseField(columnName = "dvr_playback_speed_support", dataType = DataType.BOOLEAN)
    var playbackSpeedSupport = false
    @DatabaseField(columnName = "status", dataType = DataType.BOOLEAN)
    var status = false
    @DatabaseField(columnName = "dvr_user_email", dataType = DataType.STRING)
    var userEmail: String = ""
    /**
     * Eager, so ORMLite fills it with the matching CameraInfo rows whenever this Dvr is loaded; it
     * stays null on an object built by one of the constructors here.
     */
    @ForeignCollectionField(eager = true)
    var camerasInfo: Collection<CameraInfo>? = null
    @DatabaseField(columnName = "dvr_identification", dataType = DataType.STRING)
    var dvrUUID: String = ""
    /**
     * Only the owner's id is written to this column. The field is private and is not assigned
     * anywhere in this class, so it gets a value only when ORMLite reads a row.
     */
    @DatabaseField(columnName = "dvr_user_id", foreign = true)
    private var dvrUser: DvrUser? = null
    @DatabaseField(columnName = "LongseUsername", dataType = DataType.STRING)
    var longseUsername: String = ""
    @DatabaseField(columnName = "LongsePassword", dataType = DataType.STRING)
    var longsePassword: String = ""
    @DatabaseField(columnName = "DeviceManufacturer", dataType = DataType.STRING)
    var deviceManufacturer: String = ""

    constructor()
    /**
     * Full constructor that includes the Longse credentials; verification code, userEmail and
     * dvrUUID stay empty.
     */
    constructor(
        deviceSerial:String,deviceName:String,deviceType:String,
        numberOfCamera:Int,status:Boolean,
        longseUsername: String,longsePassword: String,
        deviceManufacturer: String){
        this.deviceSerial   = deviceSerial
        this.deviceName     = deviceName
        this.deviceType     = deviceType
        this.numberOfCamera = numberOfCamera
        this.status         = status
        this.longseUsername = longseUsername
        this.longsePassword = longsePassword
        this.deviceManufacturer = deviceManufacturer
    }

    /**
     * Same as the full constructor but without the Longse credentials, which stay empty.
     */
    constructor(deviceSerial: String, deviceName: String, deviceType: String, numberOfCamera: Int, status: Boolean,deviceManufacturer: String) {
        this.deviceSerial   = deviceSerial
        this.deviceName     = deviceName
        this.deviceType     = deviceType
        this.numberOfCamera = numberOfCamera
        this.status         = status
        this.deviceManufacturer = deviceManufacturer
    }

    /**
     * The only constructor that sets id and userEmail, matching a row that is already stored;
     * deviceManufacturer and the Longse fields stay empty.
     */
    constructor(deviceSerial: String,id: Int,deviceName: String,userEmail:String,verificationCode:String, deviceType: String, numberOfCamera: Int, status: Boolean) {
        this.id = id
        this.userEmail = userEmail
        this.deviceSerial   = deviceSerial
        this.deviceName     = deviceName
        this.deviceType     = deviceType
        this.numberOfCamera = numberOfCamera
        this.status         = status
        this.deviceVerificationCode = verificationCode
    }

    /**
     * Minimal record in which dvrPassword is stored as deviceVerificationCode.
     */
    constructor(dvrUUID:String, dvrSerial:String, dvrPassword:String) {
        this.dvrUUID    = dvrUUID
        this.deviceSerial    = dvrSerial
        this.deviceVerificationCode = dvrPassword
    }
}
