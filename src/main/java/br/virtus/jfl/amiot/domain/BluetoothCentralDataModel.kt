/*
 * Holds one Bluetooth alarm central's name, serial, online flag, status and registration flag, and
 * is Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must use the same field order: name, serial, online, status, registered.
 */
package br.virtus.jfl.amiot.domain

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable

class BluetoothCentralDataModel : Parcelable {
    var name = ""
    var serial = ""
    var online = false
    var status = 0
    var registered = false
    var device: BluetoothDevice? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // device is not written, so a model recreated from a parcel has a null device.
        parcel.writeString(this.name)
        parcel.writeString(this.serial)
        parcel.writeBoolean(this.online)
        parcel.writeInt(this.status)
        parcel.writeBoolean(this.registered)
    }

    companion object CREATOR : Parcelable.Creator<BluetoothCentralDataModel> {
        override fun createFromParcel(parcel: Parcel): BluetoothCentralDataModel {
            return BluetoothCentralDataModel(parcel)
        }

        override fun newArray(size: Int): Array<BluetoothCentralDataModel?> {
            return arrayOfNulls(size)
        }
    }

    constructor() {}
    /**
     * Reached through CREATOR.createFromParcel; it reads the fields in the order writeToParcel
     * wrote them, and a different order would assign values to the wrong fields.
     */
    constructor(p: Parcel) {
        this.name = java.lang.String.valueOf(p.readString())
        this.serial = java.lang.String.valueOf(p.readString())
        this.online = p.readBoolean()
        this.status = p.readInt()
        this.registered = p.readBoolean()
    }

    constructor(
            name: String, serial: String, online: Boolean,
            status: Int, registered: Boolean, device: BluetoothDevice
    ) {
        this.name = name
        this.serial = serial
        this.online = online
        this.status = status
        this.registered = registered
        this.device = device
    }
}
