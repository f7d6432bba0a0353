/*
 * Defines an ORMLite-persisted, Parcelable record of one alarm station: connection settings,
 * credentials, stored programming bytes, and eager child collections of partitions, zones, fire
 * devices, PGMs and users. Lookup methods scan those collections linearly and assume they have
 * been loaded. Camera links are kept as JSON text in two columns. The update methods decode the
 * map, copy statuses onto child objects, drop keys for disabled or unreferenced entities, and
 * re-encode it. Several runtime fields (status, problems, panic, ota, gate) have no column and are
 * not parcelled, so they live only in the current instance.
 */
package br.virtus.jfl.amiot.domain

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import br.virtus.jfl.amiot.data.SoltaVoDAO
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.EmptyUtils
import com.google.gson.Gson
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date
import java.util.UUID
import java.util.stream.Collectors
import org.json.JSONObject

@DatabaseTable(daoClass = SoltaVoDAO::class)
class SoltaVo : Parcelable {
    /**
     * Assigned by the database when the row is created, so it is 0 before the first save. equals
     * and hashCode use only this value, so any two unsaved instances compare equal.
     */
    @DatabaseField(columnName = "code", generatedId = true)
    var code = 0

    @DatabaseField(columnName = "alarm_station_uuid")
    var alarmUUID: String? = null

    @DatabaseField(columnName = "name")
    var placeName: String? = null

    @DatabaseField(columnName = "host")
    var host: String? = null
    @DatabaseField(columnName = "port")
    var port = 0
    @DatabaseField(columnName = "imei")
    var imei: String? = null
    @DatabaseField(columnName = "mac")
    var mac: String? = null
    @DatabaseField(columnName = "version")
    var version: String? = null
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting constants in these
     * enums changes how existing rows are read back.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "connection_mode")
    var connectionMode: ConnectionMode? = null
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "connection_type")
    var connectionType: ConnectionType? = null
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "dvr_association_type")
    var dvrAssociationType: DvrAssociationType? = null
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = "model")
    var model: SoltaVoModel? = null
    @DatabaseField(columnName = "programming_data", dataType = DataType.BYTE_ARRAY)
    var programmingData: ByteArray? = null
    @DatabaseField(columnName = "last_connection_date")
    var lastConnectionDate: Date? = null
    @DatabaseField(columnName = "numero_de_serie")
    var serialNumber: String? = null
        /**
         * A null or blank stored serial falls back to iotSerialNumber, and that value is written
         * into the field. For example, "" with iotSerialNumber "X1" returns "X1" and keeps it; if
         * both are null, the result is null.
         */
        @JvmName("serialNumberOrIot") get() = if (field == null || field!!.trim().isEmpty()) iotSerialNumber.also { field = it } else field
        /**
         * The JvmName renames keep these accessors from clashing on the JVM with the explicit
         * getSerialNumber and setSerialNumber functions below.
         */
        @JvmName("assignSerialNumber") set

    @DatabaseField(columnName = "iot_serial_number")
    var iotSerialNumber: String? = null

    @DatabaseField(columnName = "password")
    var password: String? = null
    @DatabaseField(columnName = "ssl_enabled")
    var sslEnabled = false

    /**
     * With foreignAutoRefresh, ORMLite loads the full UserProfile when this row is read, not only
     * its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "user_profile_id")
    var userProfile: UserProfile? = null

    @DatabaseField(dataType = DataType.BYTE_ARRAY, columnName = "image")
    private var imageBytes: ByteArray? = null

    /**
     * eager = true loads child rows together with this row. On an instance built by either
     * constructor these collections stay null, and every lookup below that uses !! throws until
     * they are set.
     */
    @ForeignCollectionField(eager = true)
    var partitions: MutableCollection<Partition>? = null

    @ForeignCollectionField(eager = true)
    var zones: MutableCollection<Zone>? = null

    @ForeignCollectionField(eager = true)
    var fireDevices: MutableCollection<FireDevice>? = null

    @ForeignCollectionField(eager = true)
    var pgms: MutableCollection<Pgm>? = null

    @ForeignCollectionField(eager = true)
    var users: MutableCollection<SoltaVoUser>? = null

    /**
     * Holds a JSON array of strings, read and written as a list through getAssociatedVideoDevices
     * and setAssociatedVideoDevices.
     */
    @DatabaseField(columnName = "dvr_serial")
    private var associatedVideoDevicesJson: String? = null
    /**
     * Holds a JSON object whose keys are built from the prefixes below plus a number (such as
     * "zone_3" or "pgm_2") and whose values are lists of channel names.
     */
    @DatabaseField(columnName = "dvr_association")
    private var entityCameraAssociationsJson: String? = null

    /** The stored JSON lists, read and written as lists through the accessors below. */
    var associatedVideoDevices: ArrayList<String>?
        @JvmName("associatedVideoDevicesList") get() = getAssociatedVideoDevices()
        @JvmName("assignAssociatedVideoDevices") set(value) = setAssociatedVideoDevices(value)

    /**
     * The JvmName renames stop these property accessors from clashing with the explicit get and
     * set functions of the same JVM names. Both routes go through the JSON column.
     */
    var entityCameraAssociations: Map<String, ArrayList<String>>?
        @JvmName("entityCameraAssociationsMap") get() = getEntityCameraAssociations()
        @JvmName("assignEntityCameraAssociations") set(value) = setEntityCameraAssociations(value)

    @DatabaseField(columnName = "cloud_account_email")
    var accountEmail: String? = null

    /**
     * None of the fields from here to gate has a column, so none is stored in the database. Only
     * enabledToPush travels in the parcel.
     */
    var problems: MutableList<Problem>? = ArrayList()
    var status: SoltaVoStatus? = null

    @get:JvmName("isEnabledToPush")
    var enabledToPush = false

    @get:JvmName("hasScheduledTaskPermission")
    @set:JvmName("setHasScheduledTaskPermission")
    var hasScheduledTaskPermission = false

    /**
     * Unlike the neighbouring flags, this one is persisted.
     */
    @DatabaseField(columnName = "has_pgm_module")
    @get:JvmName("hasPgmModule")
    var hasPgmModule = false
    var panic: Panic? = Panic()
    var ota: Ota? = Ota()
    var gate: Gate? = Gate()

    /**
     * The setter is private, so outside code changes the list only through addIntrusion and
     * clearIntrusions. The parcel constructor may still set it to null.
     */
    var intrusions: MutableList<String>? = ArrayList()
        private set

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added at the same position in the other, or every later value is read from the wrong bytes.
     */
    constructor(parcel: Parcel) {
        code = parcel.readInt()
        alarmUUID = parcel.readString()
        placeName = parcel.readString()
        host = parcel.readString()
        port = parcel.readInt()
        imei = parcel.readString()
        mac = parcel.readString()
        version = parcel.readString()
        programmingData = parcel.createByteArray()
        imageBytes = parcel.createByteArray()
        serialNumber = parcel.readString()
        iotSerialNumber = parcel.readString()
        password = parcel.readString()
        sslEnabled = parcel.readByte() != 0.toByte()
        associatedVideoDevicesJson = parcel.readString()
        entityCameraAssociationsJson = parcel.readString()
        accountEmail = parcel.readString()
        enabledToPush = parcel.readByte() != 0.toByte()
        intrusions = parcel.createStringArrayList()
    }

    // Not meant to be called; always throws.
    constructor(marker: EmptyUtils) {
        throw NullPointerException()
    }

    /**
     * Returns a fresh random UUID as 32 hex characters without dashes. It is not stored on this
     * object.
     */
    fun generateUUID(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getSerialNumber(): String? {
        return serialNumber
    }

    fun setSerialNumber(serialNumber: String?) {
        this.serialNumber = serialNumber
    }

    fun addPartition(partition: Partition) {
        partitions!!.add(partition)
    }

    /**
     * Matches by reference identity against the entity constant and returns the first hit or null.
     */
    fun getPartitionByCode(code: Entities): Partition? {
        for (partition in partitions!!) {
            if (partition.code === code) return partition
        }
        return null
    }

    fun getPartitionById(id: Int): Partition? {
        for (partition in partitions!!) {
            if (partition.id == id) return partition
        }
        return null
    }

    fun getFireDeviceByCode(code: Entities): FireDevice? {
        for (fireDevice in fireDevices!!) {
            if (fireDevice.code === code) return fireDevice
        }
        return null
    }

    /**
     * Compares the numeric part of each device's code. The code!! throws if a device scanned
     * before the match has no code.
     */
    fun getFireDeviceByNumber(number: Int): FireDevice? {
        for (fireDevice in fireDevices!!) {
            if (fireDevice.code!!.number == number) return fireDevice
        }
        return null
    }

    fun getPgmByCode(code: Entities): Pgm? {
        for (pgm in pgms!!) {
            if (pgm.code === code) return pgm
        }
        return null
    }

    fun getPgmByNumber(number: Int): Pgm? {
        for (pgm in pgms!!) {
            if (pgm.code.number == number) return pgm
        }
        return null
    }

    /**
     * Compares codes by their name strings rather than by identity.
     */
    fun getUserByCode(code: Entities?): SoltaVoUser? {
        for (user in users!!) {
            if (user.code.name == code?.name) return user
        }
        return null
    }

    fun getUserById(id: Int): SoltaVoUser? {
        for (user in users!!) {
            if (user.id == id) return user
        }
        return null
    }

    /**
     * The pass!! throws on the first user with a null password scanned before a match, so a
     * matching user later in the collection is never reached.
     */
    fun getUserByPassword(pass: String?): SoltaVoUser? {
        for (user in users!!) {
            if (user.pass!! == pass) return user
        }
        return null
    }

    fun getZoneByCode(code: Entities): Zone? {
        for (zone in zones!!) {
            if (zone.code === code) return zone
        }
        return null
    }

    fun getZoneByNumber(number: Int): Zone? {
        for (zone in zones!!) {
            if (zone.code.number == number) return zone
        }
        return null
    }

    fun getZoneById(id: Int): Zone? {
        for (zone in zones!!) {
            if (zone.id == id) return zone
        }
        return null
    }

    fun addIntrusion(intrusion: String) {
        intrusions!!.add(intrusion)
    }

    fun clearIntrusions() {
        intrusions!!.clear()
    }

    /**
     * Matches codeNumber rather than an id field, so this is a lookup by PGM number.
     */
    fun getPgmById(id: Int): Pgm? {
        for (pgm in pgms!!) {
            if (pgm.codeNumber == id) return pgm
        }
        return null
    }

    /**
     * Only these fields are parcelled. model, the enum settings, lastConnectionDate, userProfile,
     * hasPgmModule and every child collection arrive unset on the other side.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(alarmUUID)
        dest.writeString(placeName)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeString(imei)
        dest.writeString(mac)
        dest.writeString(version)
        dest.writeByteArray(programmingData)
        dest.writeByteArray(imageBytes)
        dest.writeString(serialNumber)
        dest.writeString(iotSerialNumber)
        dest.writeString(password)
        dest.writeByte((if (sslEnabled) 1 else 0).toByte())
        dest.writeString(associatedVideoDevicesJson)
        dest.writeString(entityCameraAssociationsJson)
        dest.writeString(accountEmail)
        dest.writeByte((if (enabledToPush) 1 else 0).toByte())
        dest.writeStringList(intrusions)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getProfileImage(): ByteArray? {
        return imageBytes
    }

    fun setProfileImage(bytes: ByteArray?) {
        imageBytes = bytes
    }

    override fun toString(): String {
        return """SoltaVo{code=$code, placeName='$placeName', model=$model, connectionType=$connectionType, connectionMode=$connectionMode, host='$host', port=$port, alarmUUID=$alarmUUID, imei='$imei', mac='$mac', version='$version', lastConnectionDate=$lastConnectionDate, serialNumber='$serialNumber', iotSerialNumber='$iotSerialNumber', dvrSerial='$associatedVideoDevicesJson', dvrAssociations='$entityCameraAssociationsJson'}"""
    }

    /**
     * Clears the programming bytes, the profile link and the PGM list in memory only. Nothing is
     * saved here, and pgms must be non-null.
     */
    fun resetSoltaVo() {
        programmingData = null
        userProfile = null
        pgms!!.clear()
    }

    /**
     * Example: with PGM 2 disabled, the key "pgm_2" is removed from the decoded map before it is
     * re-encoded. A null map stays null.
     */
    fun updatePgmAssociations() {
        val dvrAssociations = getEntityCameraAssociations()
        val hasAssociations = dvrAssociations != null
        for (pgm in pgms!!) {
            if (!pgm.isEnabled && hasAssociations) {
                dvrAssociations!!.remove(PGM_PREFIX + pgm.code.number)
            }
        }
        setEntityCameraAssociations(dvrAssociations)
    }

    /**
     * Copies each zone's status from its entry in zones onto the zone objects held by partitions.
     * The !! throws if a partition lists a zone code that is absent from zones.
     */
    fun updateZoneStatusInPartitions() {
        for (partition in partitions!!) {
            for (zone in partition.zones!!) {
                zone.status = getZoneByCode(zone.code)!!.status
            }
        }
    }

    /**
     * Does the same one level down: each zone's devices take their status from the matching
     * fireDevices entry.
     */
    fun updateFireDevicesStatusInZones() {
        for (zone in zones!!) {
            for (device in zone.fireDevices) {
                device.status = getFireDeviceByCode(device.code)!!.status
            }
        }
    }

    /**
     * Syncs zone status only for partitions that are not DISABLED, and prunes camera links.
     * refAssociations starts as every zone and loses each zone seen in such a partition, so it
     * ends up holding only the zones no enabled partition contains.
     */
    fun updateAssociationsAndZoneStatus() {
        var dvrAssociations = getEntityCameraAssociations()
        val hasAssociations = dvrAssociations != null
        val refAssociations = ArrayList(zones!!)
        for (partition in partitions!!) {
            if (partition.status !== PartitionStatus.DISABLED) {
                for (zone in partition.zones!!) {
                    zone.status = getZoneByCode(zone.code)!!.status
                    if (zone.status === ZoneStatus.DISABLED && hasAssociations) {
                        dvrAssociations!!.remove("$ZONE_PREFIX${zone.code.number}")
                    }
                    refAssociations.remove(zone)
                }
            }
        }

        // Example: zones 1, 2 and 3, with only 1 and 2 in an enabled partition, leave zone 3 in
        // refAssociations. "zone_3" is then removed, while "zone_1" stays unless zone 1 is
        // DISABLED. A key suffix that is not an integer makes toInt throw.
        if (hasAssociations) {
            // Keys are copied into a list first, so removing entries from the map inside the loop
            // does not disturb iteration over its key set.
            for (key in dvrAssociations!!.keys.stream().filter(ZoneNamePredicate()).collect(Collectors.toList())) {
                // Key is "zone_" followed by the zone number
                val associationCode = key.substring(5).toInt()
                // A number with no matching zone gives null, which is not in refAssociations, so
                // that key is kept.
                val zone: Zone? = getZoneByNumber(associationCode)
                if (refAssociations.contains(zone)) {
                    dvrAssociations.remove("$ZONE_PREFIX${associationCode}")
                }
            }
        }
        setEntityCameraAssociations(dvrAssociations)
    }

    /**
     * Works like the zone method one level down. Device status is synced only inside zones that
     * are not DISABLED, keys of NOT_REGISTERED devices are dropped, and "zoneDevice_N" keys for
     * devices that no such zone holds are dropped.
     */
    fun updateAssociationsAndFireDevicesStatus() {
        var dvrAssociations = getEntityCameraAssociations()
        val hasAssociations = dvrAssociations != null
        val refAssociations = ArrayList(fireDevices!!)
        for (zone in zones!!) {
            if (zone.status !== ZoneStatus.DISABLED) {
                for (device in zone.fireDevices) {
                    device.status = getFireDeviceByCode(device.code)!!.status
                    if (device.status === FireDeviceStatus.NOT_REGISTERED && hasAssociations) {
                        dvrAssociations!!.remove("$FIRE_DEVICE_PREFIX${device.code.number}")
                    }
                    refAssociations.remove(device)
                }
            }
        }

        if (hasAssociations) {
            for (key in dvrAssociations!!.keys.stream()
                .filter(ZoneDeviceNamePredicate()).collect(Collectors.toList())) {
                // Key is "zoneDevice_" followed by the device number
                val associationCode = key.substring(11).toInt()
                val fireDevice: FireDevice? = getFireDeviceByNumber(associationCode)
                if (refAssociations.contains(fireDevice)) {
                    dvrAssociations.remove("$FIRE_DEVICE_PREFIX${associationCode}")
                }
            }
        }
        setEntityCameraAssociations(dvrAssociations)
    }

    /**
     * org.json encodes each list value as a JSON array. Passing null clears the column.
     */
    fun setEntityCameraAssociations(entityCameraAssociations: Map<String, ArrayList<String>>?) {
        when (entityCameraAssociations) {
            null -> this.entityCameraAssociationsJson = null
            else -> {
                val `object` = JSONObject(entityCameraAssociations as Map<String, Any>)
                this.entityCameraAssociationsJson = `object`.toString()
            }
        }
    }

    /**
     * Gson returns null when the stored text is null. Otherwise it decodes into a raw HashMap, and
     * the cast to string lists is unchecked.
     */
    fun getEntityCameraAssociations(): MutableMap<String, ArrayList<String>>? {
        return Gson().fromJson(entityCameraAssociationsJson, HashMap::class.java) as HashMap<String, ArrayList<String>>?
    }

    /**
     * Reads the same column as a map of plain strings. migrateDvrAssociations uses it to read
     * values that are not yet lists.
     */
    fun getDvrAssociations(): Map<String, String>? {
        return Gson().fromJson(entityCameraAssociationsJson, HashMap::class.java) as HashMap<String, String>?
    }

    fun getEntityCameraAssociationsString(): String? {
        return entityCameraAssociationsJson
    }

    /**
     * Two instances are equal whenever their database codes match, regardless of their other
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        val station: SoltaVo? = other as SoltaVo?
        return if (code != station!!.code) false else true
    }

    fun getAssociatedVideoDevicesString(): String? {
        return associatedVideoDevicesJson
    }

    /**
     * Gson yields null for a null column, and the cast to ArrayList<String> is unchecked.
     */
    fun getAssociatedVideoDevices(): ArrayList<String>? {
        return Gson().fromJson(associatedVideoDevicesJson, ArrayList::class.java) as ArrayList<String>?
    }

    fun setAssociatedVideoDevices(devices: ArrayList<String>?) {
        when (devices) {
            null -> this.associatedVideoDevicesJson = null
            else -> {
                // Writes a JSON array, for example ["A","B"].
                this.associatedVideoDevicesJson = Gson().toJson(devices, ArrayList::class.java)
            }
        }
    }

    /**
     * associatedVideoDevicesJson must be non-null here, or the !! throws. A stored value "ABC" is
     * rewritten as the JSON list ["ABC"]. Each association value is then wrapped as a list.
     */
    fun migrateDvrAssociations() {
        associatedVideoDevicesJson!!.let { setAssociatedVideoDevices(arrayListOf(it)) }
        if (entityCameraAssociationsJson != null) {
            setEntityCameraAssociations(SoltaVoHelper.wrapValuesAsLists(getDvrAssociations()))
        }
    }

    /**
     * Splits each channel name on "_" and parses the second piece as an int, so ["ch_3","ch_7"]
     * gives [3, 7]. A name without "_" or with a non-numeric second piece throws. A null map or
     * missing key gives an empty list.
     */
    fun getChannelAssociation(deviceName: String): ArrayList<Int> {
        Log.d(TAG, "getChannelAssociation() called with: key = [$deviceName]")
        val cameraAssociations = ArrayList<Int>()
        val dvrAssociations = getEntityCameraAssociations()

        if (dvrAssociations != null && HashMap(dvrAssociations)[deviceName] != null) {
            HashMap(dvrAssociations)[deviceName]!!.forEach { channelName: String? ->
                if (channelName != null) {
                    val channelAssociation: String = channelName.split("_").toTypedArray()[1]
                    cameraAssociations.add(channelAssociation.toInt())
                }
            }
        }
        return cameraAssociations
    }

    fun getSoltaVoName(): String? {
        return placeName
    }

    fun getSoltaVoType(): String {
        return "IpOrDnsSoltaVo"
    }

    /**
     * Returns true when the type is CAMERA, or when it is unset and the first associated device is
     * a 13-digit string not starting with "86". && binds tighter than ||, so the digit test
     * applies only to the unset case. A null or empty device list throws inside the try and yields
     * false.
     */
    fun hasCameraIpAssociated(): Boolean {
        return try {
            when {
                dvrAssociationType == DvrAssociationType.CAMERA ||
                    dvrAssociationType == null && getAssociatedVideoDevices()!![0].matches("[0-9]{13}".toRegex()) &&
                    !getAssociatedVideoDevices()!![0].startsWith("86") -> true
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Depends only on code, matching equals.
     */
    override fun hashCode(): Int {
        return 31 + code
    }

    companion object {
        private const val TAG = "SoltaVo"

        @JvmField
        val CREATOR = object : Parcelable.Creator<SoltaVo?> {
            override fun createFromParcel(parcel: Parcel): SoltaVo {
                return SoltaVo(parcel)
            }

            override fun newArray(size: Int): Array<SoltaVo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The update methods strip these prefixes by fixed length (5 and 11 characters) before
         * parsing numbers. Changing ZONE_PREFIX or FIRE_DEVICE_PREFIX therefore also requires
         * changing those substring offsets.
         */
        const val ZONE_PREFIX = "zone_"
        const val FIRE_DEVICE_PREFIX = "zoneDevice_"
        const val PGM_PREFIX = "pgm_"
        const val AUTOMATOR_PREFIX = "automator_"
    }
}
