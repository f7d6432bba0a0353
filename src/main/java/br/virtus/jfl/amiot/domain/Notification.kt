package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import java.util.Date

class Notification(
    val date: Date,
    val hourMinuteSecond: String? = null,
    val name: String? = null,
    val channelIds: List<Int> = listOf(DEFAULT_CHANNEL_ID),
    val dvrSerialNumbers: List<String> = arrayListOf(),
    val dvrAssociationType: DvrAssociationType? = null,
    val description: String = "Description message event",
    val id: Int,
    val status: TopicEnum = TopicEnum.GENERAL,
    var location: String = "",
    var cidCode: String? = "") : StickyItem {

    companion object {
        /**
         * The channel id default when there isn't a channel associated with a notification.
         */
        const val DEFAULT_CHANNEL_ID = -1
        /**
         * Milliseconds, compared against Date.time differences: 5 × 60 × 1000 = 300000.
         */
        const val FIVE_MINUTES = 300_000
    }

    override val notificationDate: Date get() = date

    override val type: Int get() {
        val cidCode = this.cidCode
        // The code must be exactly 10 characters long, and characters 1..4 must match an entry in
        // the set. A null, shorter or longer code gives type 2.
        val isWithoutCID = cidCode != null && cidCode.length == 10 && cidCode.substring(1, 5) in setOf("1120", "1100", "1110", "1122", "1123" )
        return if (isWithoutCID) 3 else 2
    }

    /**
     * @return true if there are a channel associated.
     */
    fun hasAssociation() = channelIds.isNotEmpty() && channelIds[0] != DEFAULT_CHANNEL_ID && dvrSerialNumbers.isNotEmpty()

    /**
     * A IP camera is detect by the string length = 13.
     * @return true if there are a IP Association.
     */
    fun hasCameraIpAssociation(): Boolean {
        // && binds tighter than ||, so CAMERA alone returns true. When the type is null,
        // dvrSerialNumbers must be non-empty, because index 0 is read. Any other non-null type
        // returns false.
        return dvrAssociationType == DvrAssociationType.CAMERA ||
                dvrAssociationType == null && dvrSerialNumbers[0].matches(Regex("[0-9]{13}")) && !dvrSerialNumbers[0].startsWith("86")
    }

    /**
     * The location is valid only if the size is different from "" and the size after the split should be 2.
     */
    fun hasLocation() = location.isNotBlank() && location.split(",").size == 2

    /**
     * This playback will be enable only after 5min from the register and if the notification does not have an IP camera association.
     * @return if the playback can be used.
     */
    fun isPlaybackNotification(): Boolean = Date().time - date.time >= FIVE_MINUTES && !hasCameraIpAssociation()
}
