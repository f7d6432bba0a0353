/*
 * Holds Wi-Fi credentials plus a device name and MAC address as mutable strings, and makes them
 * Parcelable so they can be passed in a Bundle. The parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.os.Parcel
import android.os.Parcelable

class BLEConnectionFormData(
    var ssid: String = "",
    var password: String = "",
    var deviceName: String = "",
    var macAddress: String = "",
): Parcelable {
    companion object CREATOR : Parcelable.Creator<BLEConnectionFormData> {
        override fun createFromParcel(parcel: Parcel): BLEConnectionFormData {
            return BLEConnectionFormData(parcel)
        }

        override fun newArray(size: Int): Array<BLEConnectionFormData?> {
            return arrayOfNulls(size)
        }

    }
    /**
     * Reads fields in the same sequence as writeToParcel; reordering either side would swap
     * values, such as ssid and password.
     */
    constructor(parcel: Parcel) : this(
        ssid = parcel.readString().toString(),
        password = parcel.readString().toString(),
        deviceName = parcel.readString().toString(),
        macAddress = parcel.readString().toString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.ssid)
        parcel.writeString(this.password)
        parcel.writeString(this.deviceName)
        parcel.writeString(this.macAddress)
    }

    override fun describeContents(): Int {
        return 0
    }
}
