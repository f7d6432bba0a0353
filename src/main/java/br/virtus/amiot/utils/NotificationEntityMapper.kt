/*
 * Turns a stored notification entity into a display Notification. The place name and description
 * are cut from the message text around its first ':' and last '/'. Missing date, channels,
 * location and CID code are filled with defaults.
 */
package br.virtus.amiot.utils

import br.virtus.jfl.amiot.domain.Notification
import br.virtus.jfl.amiot.domain.NotificationEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NotificationEntityMapper {

    fun toNotification(entity: NotificationEntity): Notification {

        // Without a stored date, the current time is used, so the formatted time is when mapping
        // ran.
        val date = entity.messageDate ?: Date()
        // Message text and topic must be non-null, or the !! throws.
        val message = entity.messageText!!

        val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date)

        // An empty channel list becomes the single sentinel [-1].
        val channelsId = if (entity.channelsIds.isEmpty()) arrayListOf(-1) else entity.channelsIds

        val id = entity.id

        // Text between the first ':' and five characters before the last '/'
        val activationVIA = try {
            // With no ':', indexOf gives -1, so the cut starts at 0. If the end falls before the
            // start or outside the text, substring throws and the whole message is used.
            message.substring(
                1 + message.indexOf(":"),
                message.lastIndexOf("/") - 5
            ).trim()
        } catch (_: Exception) {
            message
        }

        val placeName = when {
            // The name before the first ':' wins, then the linked station's place name, else an
            // empty string.
            message.indexOf(":") >= 0 -> message.substring(0, message.indexOf(":"))
            entity.soltaVo != null -> entity.soltaVo!!.placeName
            else -> ""
        }

        return Notification(
            date = date,
            hourMinuteSecond = time,
            name = placeName,
            channelIds = channelsId,
            dvrSerialNumbers = entity.getDvrSerialsList(),
            dvrAssociationType = entity.dvrAssociationType,
            description = activationVIA,
            id = id,
            status = entity.messageTopic!!,
            location = entity.panicLocation ?: "",
            cidCode = entity.cidCode ?: ""
        )
    }
}
