/*
 * Converts alarm stations (SoltaVo) to and from items of the DynamoDB table active-mobile-v4. In
 * that table, UserId is the hash key, SortKey is the range key, and AlarmSystemKey is the range
 * key of a local secondary index. The companion parse methods fill a Builder from a station.
 * parseLegacySoltaVo goes the other way, recovering the connection mode and either the serial
 * number or host and port from the AlarmSystemIdentifier text. When the newer device and camera
 * attributes are null, their getters fall back to the older dvrSerialNumber and dvrAssociation
 * attributes.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep
import br.virtus.amiot.utils.SoltaVoHelper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable

@DynamoDBTable(tableName = "active-mobile-v4")
class AlarmSystemModel {

    companion object {
        const val DIRECT_IDENTIFIER = "dir_"
        const val IOT_IDENTIFIER = "sn_"
        const val COLON = ":"

        @JvmStatic
        fun buildAlarmIdentifier(soltaVo: SoltaVo): String {
            // Builds the text that is stored as AlarmSystemIdentifier and later parsed by
            // parseLegacySoltaVo. IOT stations give "sn_" plus the serial number, so serial ABC1
            // gives sn_ABC1. Every other mode gives "dir_host:port", so host h and port 9000 give
            // dir_h:9000.
            return if (soltaVo.connectionMode == ConnectionMode.IOT) {
                IOT_IDENTIFIER + soltaVo.getSerialNumber()
            } else {
                DIRECT_IDENTIFIER + soltaVo.host + COLON + soltaVo.port
            }
        }

        /**
         * Builds a model holding only the sort key and the label of the given station
         * @param station, SoltaVo used to extract uuid and use as key as also the label
         * @return AlarmSystemModel
         */
        @JvmStatic
        fun getSoltaVoDynamoDbModelWithKeyAndLabelFromSoltaVo(station: SoltaVo): AlarmSystemModel {
            // The item holds only SortKey (from alarmUUID) and AlarmSystemLabel, which is set from
            // the station's password, plus the Builder's default version 4.0; every other
            // attribute stays null.
            return Builder()
                .setDynamoSortKey(station.alarmUUID)
                .setLabel(station.password)
                .build()
        }

        /**
         * Parse SoltaVo list to AlarmSystemModel list
         * @param stations
         * @return list of AlarmSystemModel
         */
        @JvmStatic
        fun parseSoltaVo(stations: List<SoltaVo?>?): List<AlarmSystemModel> {
            val items: MutableList<AlarmSystemModel> = ArrayList()
            // A null list gives an empty result, while a null element inside the list throws
            // NullPointerException at the !! below.
            stations?.let {
                for (station in it) {
                    items.add(parseSoltaVoDynamoModel(station!!))
                }
            }
            return items
        }

        /**
         * Parse SoltaVo model to the AlarmSystemModel model
         * @param station model to be parsed
         * @return parsed station
         */
        @JvmStatic
        fun parseSoltaVoDynamoModel(station: SoltaVo): AlarmSystemModel {
            // When the station has no alarmUUID, station.generateUUID() supplies the key, and the
            // same value goes into both SortKey and AlarmSystemKey.
            val key: String = station.alarmUUID ?: station.generateUUID()

            // None of the companion builders sets userId, so the returned item has a null hash
            // key.
            return Builder()
                .setDynamoSortKey(key)
                .setKey(key)
                .setAlarmIdentifier(buildAlarmIdentifier(station))
                .setCentralModel(station.model?.label)
                .setPlaceName(station.placeName)
                .setLabel(station.password)
                .setAssociatedVideoDevices(station.getAssociatedVideoDevices())
                .setEntityCameraAssociations(station.getEntityCameraAssociations())
                .setUserEmail(station.accountEmail)
                .build()
        }

        @JvmStatic
        fun parseSoltaVoDynamodbToUpdateItem(station: SoltaVo): AlarmSystemModel {
            // Uses the same key choice as parseSoltaVoDynamoModel. Unlike that method, it leaves
            // centralModel and userEmail null and replaces a null label, device list or camera map
            // with an empty string, an empty ArrayList or an empty map.
            val key: String = station.alarmUUID ?: station.generateUUID()
            return Builder()
                .setAlarmIdentifier(buildAlarmIdentifier(station))
                .setDynamoSortKey(key)
                .setKey(key)
                .setPlaceName(station.placeName)
                .setLabel(if (station.password == null) "" else station.password)
                .setAssociatedVideoDevices(
                    if (station.getAssociatedVideoDevices() == null) ArrayList()
                    else
                        station.getAssociatedVideoDevices())
                .setEntityCameraAssociations(
                    if (station.getEntityCameraAssociations() == null) emptyMap()
                    else station.getEntityCameraAssociations())
                .build()
        }

        /**
         * Parse the AlarmSystemModel model to the SoltaVo model
         * @param dynamoModel model to be parsed
         * @return parsed station
         */
        @JvmStatic
        fun parseLegacySoltaVo(dynamoModel: AlarmSystemModel): SoltaVo {
            return SoltaVo().apply {
                // The station's alarmUUID comes back from SortKey, not from AlarmSystemKey.
                alarmUUID = dynamoModel.dynamoSortKey
                placeName = dynamoModel.placeName
                accountEmail = dynamoModel.userEmail
                // Any identifier containing "sn_" counts as IOT and everything else as DIRECT; a
                // null identifier throws NullPointerException at this !!.
                connectionMode = if (dynamoModel.alarmIdentifier!!.contains(IOT_IDENTIFIER))
                        ConnectionMode.IOT
                    else
                        ConnectionMode.DIRECT
                model = SoltaVoModel.getModelByLabel(dynamoModel.centralModel)
                setAssociatedVideoDevices(dynamoModel.associatedVideoDevices)
                setEntityCameraAssociations(dynamoModel.entityCameraAssociations)
                // The station's password is overwritten only when a label was stored.
                dynamoModel.label?.let { password = it }

                // Serial number, or host and port, are taken back from the alarm identifier
                if (dynamoModel.alarmIdentifier!!.contains(IOT_IDENTIFIER)) {
                    var serialNumber = ""
                    if (dynamoModel.alarmIdentifier!!.contains(IOT_IDENTIFIER)) {
                        // The serial number is everything after the first underscore, so sn_ABC1
                        // gives ABC1.
                        serialNumber = dynamoModel.alarmIdentifier!!.substring(dynamoModel.alarmIdentifier!!.indexOf('_') + 1)
                    }
                    setSerialNumber(serialNumber)
                } else {
                    var port = ""
                    if (dynamoModel.alarmIdentifier!!.contains(DIRECT_IDENTIFIER)) {
                        val info = dynamoModel.alarmIdentifier!!.split(COLON)
                        // The port is the text after the last colon, so dir_h:9000 gives 9000.
                        port = info[info.size - 1]
                    }
                    // If the identifier holds neither "sn_" nor "dir_", port stays empty and
                    // Integer.parseInt throws NumberFormatException; it also throws for
                    // non-numeric text after the last colon.
                    this.port = Integer.parseInt(port)
                    var host = ""
                    if (dynamoModel.alarmIdentifier!!.contains(DIRECT_IDENTIFIER)) {
                        // The host is the text between the first underscore and the last colon, so
                        // a host that itself contains colons is kept whole; dir_h:9000 gives h.
                        host = dynamoModel.alarmIdentifier!!.substring(dynamoModel.alarmIdentifier!!.indexOf('_') + 1,
                            dynamoModel.alarmIdentifier!!.lastIndexOf(COLON))
                    }
                    this.host = host
                }
            }
        }
    }

    @set:Keep
    @get:Keep
    @get:DynamoDBHashKey(attributeName = "UserId")
    @get:DynamoDBAttribute(attributeName = "UserId")
    var userId: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBRangeKey(attributeName = "SortKey")
    @get:DynamoDBAttribute(attributeName = "SortKey")
    var dynamoSortKey: String? = null

    /**
     * Stored as AlarmSystemKey, the range key of the UserId-AlarmSystemKey-index; the parse
     * methods give it the same value as SortKey.
     */
    @set:Keep
    @get:Keep
    @get:DynamoDBIndexRangeKey(localSecondaryIndexName = "UserId-AlarmSystemKey-index", attributeName = "AlarmSystemKey")
    var key: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "Version")
    var version: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AlarmSystemOwnerEmail")
    var userEmail: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AlarmSystemIdentifier")
    var alarmIdentifier: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AlarmSystemModel")
    var centralModel: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AlarmSystemName")
    var placeName: String? = null

    /**
     * Older single-device attribute that associatedVideoDevices falls back to.
     */
    @get:DynamoDBAttribute(attributeName = "DVRSerialNumber")
    var dvrSerialNumber: String? = null

    /**
     * Older camera-link map with one string per entity, which entityCameraAssociations falls back
     * to.
     */
    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "DVRAssociation")
    var dvrAssociation: Map<String, String>? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AssociatedVideoDevices")
    /**
     * List of dvr identifiers associated to the alarm system
     */
    var associatedVideoDevices: ArrayList<String>? = null
        get() {
            // A blank dvrSerialNumber (empty, or only spaces and control characters) does not
            // count. The fallback list is built anew on each call and is not stored, so adding to
            // it does not change the item.
            if (field == null && dvrSerialNumber != null && dvrSerialNumber!!.trim { it <= ' ' }
                    .isNotEmpty()) {
                return arrayListOf(dvrSerialNumber!!)
            }
            return field
        }
        set(value) {
            field = value
            // Storing null while a non-blank dvrSerialNumber is already set stores a one-element
            // list holding that serial instead. If dvrSerialNumber is set only afterwards, just
            // the getter fallback applies.
            if (dvrSerialNumber != null && dvrSerialNumber!!.trim { it <= ' ' }.isNotEmpty()) {
                if (field == null) {
                    field = ArrayList()
                    field!!.add(dvrSerialNumber!!)
                }
            }
        }

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "AlarmSystemLabel")
    var label: String? = null

    @set:Keep
    @get:Keep
    @get:DynamoDBAttribute(attributeName = "EntityCameraAssociations")
    // Without @JvmSuppressWildcards the setter takes Map<String, ? extends ArrayList<String>>, a
    // type the mapper cannot unmarshal into, so no station with camera links could be read.
    var entityCameraAssociations: Map<String, @JvmSuppressWildcards ArrayList<String>>? = null
        get() {
            // The fallback converts dvrAssociation with SoltaVoHelper.wrapValuesAsLists and is not
            // stored; an empty dvrAssociation yields the null field.
            if (field == null && dvrAssociation != null && dvrAssociation!!.isNotEmpty()) {
                return SoltaVoHelper.wrapValuesAsLists(dvrAssociation)
            }
            return field
        }

    /**
     * No-argument constructor, which DynamoDBMapper needs to create the items it loads.
     */
    constructor()
    constructor(userId: String?, dynamoSortKey: String?, version: String?, key: String?) {
        this.userId = userId
        this.dynamoSortKey = dynamoSortKey
        this.version = version
        this.key = key
    }

    /**
     * Prints getter values, so legacy fallbacks appear under the dvrSerialNumber and
     * dvrAssociation labels; userId, key, version and label are left out.
     */
    override fun toString(): String {
        return "SoltaVoDynamodbModel{" +
                "userEmail='" + userEmail + '\'' +
                ", alarmIdentifier='" + alarmIdentifier + '\'' +
                ", centralModel='" + centralModel + '\'' +
                ", placeName='" + placeName + '\'' +
                ", dvrSerialNumber='" + associatedVideoDevices + '\'' +
                ", dvrAssociation='" + entityCameraAssociations + '\'' +
                ", sortKey='" + dynamoSortKey + '\'' +
                '}'
    }

    /**
     * Atualiza a array de cameras do hashmap, para ser local
     */
    fun updateEntityAssociationsCamerasIndex(localAssociatedVideoDevices: List<String>) {
        // Camera references take the form "cam_N", where N is an index into
        // associatedVideoDevices. Each reference is resolved to its device id, kept only if that
        // id is in localAssociatedVideoDevices, and renumbered by its index there; entities left
        // without cameras are dropped. Example: devices [A, B, C], links {e1: [cam_2, cam_0]} and
        // local [C, X]. cam_2 is C and is kept, while cam_0 is A and is dropped, so e1 becomes
        // [cam_0]. Nothing changes when entityCameraAssociations is null.
        entityCameraAssociations?.let {
            var newDvrAssociation = HashMap<String, ArrayList<String>>()
            for ((entityUUID, camerasId) in it) {
                var newAssociation = ArrayList<String>()

                camerasId.forEach {
                    // Throws unless associatedVideoDevices is non-null and N is an integer index
                    // within it; replaceFirst strips the first "cam_" wherever it occurs.
                    val dvrId = associatedVideoDevices!![it.replaceFirst("cam_", "").toInt()]
                    if (localAssociatedVideoDevices.contains(dvrId)) newAssociation.add(dvrId)
                }
                val cloudAssociatedVideoDevices = ArrayList<String>()
                newAssociation.forEach { cloudAssociatedVideoDevices.add("cam_${localAssociatedVideoDevices.indexOf(it)}") }
                if (cloudAssociatedVideoDevices.isNotEmpty())  newDvrAssociation[entityUUID] = cloudAssociatedVideoDevices
            }
            // When the map came from the dvrAssociation fallback, the renumbered result is now
            // stored in the field itself.
            entityCameraAssociations = newDvrAssociation
        }
    }

    class Builder {
        private var userId: String? = null
        private var dynamoSortKey: String? = null
        /**
         * Items built without calling setVersion carry version 4.0.
         */
        private var version: String? = "4.0"
        private var key: String? = null
        private var alarmIdentifier: String? = null
        private var centralModel: String? = null
        private var placeName: String? = null
        private var dvrSerialNumber: String? = null
        private var dvrAssociation: Map<String, String>? = null
        private var associatedVideoDevices: ArrayList<String>? = null
        private var label: String? = null
        private var entityCameraAssociations: Map<String, ArrayList<String>>? = null
        private var userEmail: String? = null

        fun setUserId(userId: String?): Builder {
            this.userId = userId
            return this
        }

        fun setDynamoSortKey(dynamoSortKey: String?): Builder {
            this.dynamoSortKey = dynamoSortKey
            return this
        }

        fun setVersion(version: String?): Builder {
            this.version = version
            return this
        }

        fun setKey(key: String?): Builder {
            this.key = key
            return this
        }

        fun setAlarmIdentifier(alarmIdentifier: String?): Builder {
            this.alarmIdentifier = alarmIdentifier
            return this
        }

        fun setCentralModel(centralModel: String?): Builder {
            this.centralModel = centralModel
            return this
        }

        fun setPlaceName(placeName: String?): Builder {
            this.placeName = placeName
            return this
        }

        fun setAssociatedVideoDevices(associatedVideoDevices: ArrayList<String>?): Builder {
            this.associatedVideoDevices = associatedVideoDevices
            return this
        }

        fun setLabel(label: String?): Builder {
            this.label = label
            return this
        }

        fun setEntityCameraAssociations(entityCameraAssociations: Map<String, ArrayList<String>>?): Builder {
            this.entityCameraAssociations = entityCameraAssociations
            return this
        }

        fun setUserEmail(userEmail: String?): Builder {
            this.userEmail = userEmail
            return this
        }

        fun build(): AlarmSystemModel {
            val item = AlarmSystemModel(userId, dynamoSortKey, version, key)
            item.alarmIdentifier = alarmIdentifier
            item.centralModel = centralModel
            item.placeName = placeName
            item.label = label
            // The new item's dvrSerialNumber is still null here, so the associatedVideoDevices
            // setter stores the given list, or null, unchanged.
            item.associatedVideoDevices = associatedVideoDevices
            item.entityCameraAssociations = entityCameraAssociations
            item.userEmail = userEmail
            return item
        }
    }
}
