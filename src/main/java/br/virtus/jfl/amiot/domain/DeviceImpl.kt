/*
 * Mutable in-memory device record, built either empty or from most of its fields at once. Equality
 * and ordering both use only serialNumber, so two records with the same serial are equal and sort
 * together whatever their name or status. isDVR and isLongseDevice are recomputed on every read
 * from deviceManufacturer and model, so changing those fields changes the classification at once.
 */
package br.virtus.jfl.amiot.domain

import java.util.Locale

class DeviceImpl : Device {
    override var isEncrypted: Boolean = false
    override var isSupportRelaySpeed: Boolean = false
    override var model: String = ""
    override var name: String = ""
    override var serialNumber: String = ""
    override var verificationCode: String = ""
    override var status: Boolean = false
    override var longseUsername: String = ""
    override var longsePassword: String = ""
    /**
     * Stored lowercase, so a device built with the no-arg constructor reports isDVR as true.
     */
    override var deviceManufacturer: String = "Hikvision".lowercase()
    override var cameraNumber: Int = -1

    override var cameras: List<CameraInfo> = mutableListOf()

    constructor()
    /**
     * isEncrypted, isSupportRelaySpeed and cameras are not parameters here and keep their
     * defaults.
     */
    constructor(model: String, name: String, serial: String, securityCode: String, cameraNumber: Int, status: Boolean, longseUsername: String, longsePassword: String, deviceManufacturer:String){
        this.model = model
        this.name = name
        this.serialNumber = serial
        this.cameraNumber = cameraNumber
        this.verificationCode = securityCode
        this.status = status
        this.longseUsername = longseUsername
        this.longsePassword = longsePassword
        this.deviceManufacturer = deviceManufacturer
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Device) {
            this.serialNumber == other.serialNumber

        } else {
            false
        }
    }

    override val isDVR: Boolean get() {
        // Example: manufacturer "HIKVISION" gives true on its own; otherwise model "NVR_4" gives
        // true, while "NVR_10" gives false because the whole string must match and 0 is outside
        // [1-9].
        return this.deviceManufacturer.lowercase(Locale.ROOT) == "Hikvision".lowercase(Locale.ROOT) || this.model.matches(".*_[1-9]+".toRegex())
    }

    override val isLongseDevice: Boolean get() {
        return (this.deviceManufacturer.lowercase(Locale.ROOT) == "Longse".lowercase(Locale.ROOT))
    }

    override fun toString(): String {
        return "DeviceImpl(type='$model', name='$name', " +
                "serial='$serialNumber', securityCode='$verificationCode', " +
                "cameraNumber=$cameraNumber, " +
                "longseUsername="+longseUsername+", longsePassword="+longsePassword+", deviceManufacturer=" + deviceManufacturer + ", " +
                "isEncrypted=" + isEncrypted + ", isSupportRelaySpeed=" + isSupportRelaySpeed + ", " +
                "status=" + status + ", cameras=" + cameras + ")"
    }


    /**
     * Lexical order by serial, which gives 0 exactly when equals returns true.
     */
    override fun compareTo(other: Device): Int {
        return this.serialNumber.compareTo(other.serialNumber)
    }
}
