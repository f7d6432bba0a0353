/*
 * Holds one camera channel reported by a DVR. It is stored as an ORMLite row linked by a foreign
 * key to its Dvr, and passed between Android components as a Parcelable. An instance is built
 * empty (the no-argument form ORMLite and clone use), copied from a DvrCamera plus the user's
 * email, or rebuilt from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order and types, and neither carries id or dvr. Equality and hashing look only at the
 * channel number and name.
 */
package br.virtus.jfl.amiot.domain

import android.os.Parcel
import android.os.Parcelable
import br.virtus.jfl.amiot.data.CameraInfoDAO
import br.virtus.jfl.amiot.data.service.DvrCamera
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(daoClass = CameraInfoDAO::class)
class CameraInfo : Parcelable {

    /**
     * The database fills this id on insert, so it stays null until the row is saved and in any
     * copy built from a Parcel or a DvrCamera.
     */
    @DatabaseField(generatedId = true, columnName = "dvr_camera_id")
    var id: Int? = null

    /**
     * Only the owning Dvr's id is stored in dvr_id; no foreignAutoRefresh is set, so a loaded
     * row's dvr holds just that id.
     */
    @DatabaseField(
        foreign = true,
        columnName = "dvr_id"
    )
    var dvr: Dvr? = null

    /**
     * Número de série do DVR que publicou a câmera
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "dvr_device_serial")
    var deviceSerial = ""

    /**
     * Número de série da Câmera IP vindo do DVR
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "camera_ipc_serial")
    var ipcSerial = ""

    /**
     * Número de canal onde a camera está ligada no DVR
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "camera_channel_number")
    var number = -1

    /**
     * Nome da câmera
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "camera_device_name")
    var name = ""
    /**
     * Kept apart from name; both come from the DvrCamera fields of the same names.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "camera_channel_name")
    var channelName = ""

    /**
     * This and the other integer fields below start at -1 and keep it until one of the filling
     * constructors sets them.
     */
    @DatabaseField(dataType = DataType.INTEGER, columnName = "camera_status")
    var status = -1

    @DatabaseField(dataType = DataType.INTEGER, columnName = "camera_shared")
    var isShared = -1

    /**
     * Url da thumbnail
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "camera_cover")
    var cover = ""

    @DatabaseField(dataType = DataType.INTEGER, columnName = "camera_encrypt")
    var isEncrypt = -1

    @DatabaseField(dataType = DataType.INTEGER, columnName = "camera_video_level")
    var videoLevel = -1

    /**
     * E-Mail do usuário
     */
    @DatabaseField(dataType = DataType.STRING, columnName = "dvr_user_email")
    var userEmail = ""

    /**
     * Estado do áudio da câmera
     */
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "camera_audio_level")
    var audioLevel = false

    /**
     * Copied from DvrCamera.relatedIpc and written to the Parcel as a boolean.
     */
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "camera_related_ipc")
    var relatedIpc = false


    /**
     * ORMLite and clone start from this form, with every field at its default.
     */
    constructor() {}

    /**
     * Reads values in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. Only the listed fields are read, so id and dvr stay null.
     */
    constructor(parcel: Parcel) : this() {
        deviceSerial = parcel.readString().toString()
        ipcSerial = parcel.readString().toString()
        number = parcel.readInt()
        name = parcel.readString().toString()
        channelName = parcel.readString().toString()
        status = parcel.readInt()
        isShared = parcel.readInt()
        cover = parcel.readString().toString()
        isEncrypt = parcel.readInt()
        videoLevel = parcel.readInt()
        audioLevel = parcel.readBoolean()
        relatedIpc = parcel.readBoolean()
        userEmail = parcel.readString().toString()
    }

    /**
     * Copies the DvrCamera field by field. A null ipcSerial leaves "" in place, and the caller's
     * email becomes userEmail. id and dvr are left for the caller to set.
     */
    constructor(camera: DvrCamera, email: String) : this() {
        deviceSerial = camera.deviceSerial
        camera.ipcSerial?.let { ipcSerial = it }
        number = camera.channelNo
        name = camera.deviceName
        channelName = camera.channelName
        status = camera.status
        isShared = camera.isShared
        cover = camera.picUrl
        isEncrypt = camera.isEncrypt
        videoLevel = camera.videoLevel
        audioLevel = camera.audioLevel
        relatedIpc = camera.relatedIpc
        userEmail = email
    }

    /**
     * Copies only number, name and cover; every other field keeps its default. The copy still
     * equals the original, because equals compares just those two fields.
     */
    fun clone(): CameraInfo {
        val camera = CameraInfo()
        camera.number = number
        camera.name = name
        camera.cover = cover

        return camera
    }

    /**
     * Cameras match when channel number and name match, whatever their serials or dvr. For
     * example, channel 1 named "Front" on two different DVRs compares equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other != null && other is CameraInfo) {
            other.number == this.number && other.name == this.name
        } else {
            false
        }
    }

    /**
     * Uses the same two fields as equals, so equal cameras hash alike. For example, number 2 and
     * name "A" give 2 * 31 + 65 = 127.
     */
    override fun hashCode(): Int {
        return number * 31 + name.hashCode()
    }

    override fun toString(): String {
        return "CameraInfo [number: " +
                number +
                ", name: " +
                name +
                "," +
                "videoLevel:" +
                videoLevel +
                ", audioLevel:" +
                audioLevel +
                ']'.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must mirror the Parcel constructor; the flag argument is not used.
     */
    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(deviceSerial)
        dest.writeString(ipcSerial)
        dest.writeInt(number)
        dest.writeString(name)
        dest.writeString(channelName)
        dest.writeInt(status)
        dest.writeInt(isShared)
        dest.writeString(cover)
        dest.writeInt(isEncrypt)
        dest.writeInt(videoLevel)
        dest.writeBoolean(audioLevel)
        dest.writeBoolean(relatedIpc)
        dest.writeString(userEmail)
    }

    /**
     * Android looks up this CREATOR to rebuild instances; newArray returns an array of nulls for
     * the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CameraInfo> {
        override fun createFromParcel(parcel: Parcel): CameraInfo {
            return CameraInfo(parcel)
        }

        override fun newArray(size: Int): Array<CameraInfo?> {
            return arrayOfNulls(size)
        }
    }
}
