/*
 * Builds a NotificationEntity from message text, date, topic and one DVR serial, maps it with
 * NotificationEntityMapper.toNotification, and checks the notification row's fields. From "Casa:
 * Disparo zona 1 …", the text before the colon becomes name "Casa" and the event text becomes
 * description "Disparo zona 1". The time 10:11:12 is in both the text and messageDate, so this
 * case passes whichever one the mapper reads.
 */
package br.virtus.amiot.utils

import br.virtus.jfl.amiot.domain.NotificationEntity
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A stored push message becomes the row the notifications screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationEntityMapperTest {
    @Test
    fun placeEventCameraAndTimeComeFromTheStoredMessage() {
        // Calendar.getInstance keeps the current milliseconds, which hourMinuteSecond does not
        // show.
        val date = Calendar.getInstance().apply { set(2024, Calendar.MAY, 12, 10, 11, 12) }.time
        val entity = NotificationEntity().apply {
            messageText = "Casa: Disparo zona 1 12/05/2024 10:11:12"
            messageDate = date
            messageTopic = TopicEnum.GENERAL
            setDvrSerials(listOf("DVR1"))
        }

        val notification = NotificationEntityMapper.toNotification(entity)

        assertEquals("Casa", notification.name)
        assertEquals("Disparo zona 1", notification.description)
        assertEquals("10:11:12", notification.hourMinuteSecond)
        assertEquals(listOf("DVR1"), notification.dvrSerialNumbers)
        // One serial with no channel given maps to a single channel id of -1.
        assertEquals(listOf(-1), notification.channelIds)
        // The stored topic becomes the row's status unchanged.
        assertEquals(TopicEnum.GENERAL, notification.status)
    }
}
