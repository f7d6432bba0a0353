/*
 * Holds one camera's serial, login and display name, and lets Android pass them between components
 * through a Parcel.
 */
package br.virtus.jfl.amiot.longse.models

import android.os.Parcel
import android.os.Parcelable

data class LongseCameraCredentials(
    val serial: String,
    val username: String,
    val password: String,
    val name: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int) {

        // The four strings are written in this order, and createFromParcel reads them back in the
        // same order, so both must change together.
        parcel.writeString(serial)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(name)
    }

    class CameraCredentialsCreator : Parcelable.Creator<LongseCameraCredentials> {
        override fun createFromParcel(parcel: Parcel): LongseCameraCredentials {
            // Each readString result is forced non-null, so a parcel missing a field throws
            // instead of building credentials.
            return LongseCameraCredentials(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<LongseCameraCredentials>(size)
    }

    companion object {
        @JvmField
        val CREATOR = CameraCredentialsCreator()
    }
}
