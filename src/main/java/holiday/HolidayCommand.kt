package holiday

import app.protocol.GroupFrame
import br.virtus.jfl.amiot.domain.Holiday

/**
 * Writes one holiday to the panel: [0x66 'f'][holiday number][day][month], wrapped in the frame of
 * the station's model group. The "dd/MM" date goes as two BCD bytes, as the panel's programming
 * memory holds it (ProgrammingReader.setHolidayDate reads it back the same way).
 */
object HolidayCommand {
    @JvmStatic
    fun pack(group: Int, holiday: Holiday): ByteArray = GroupFrame.wrap(
        group,
        byteArrayOf(
            0x66,
            holiday.name!!.number.toByte(),
            holiday.date.substring(0, 2).toInt(16).toByte(),
            holiday.date.substring(3, 5).toInt(16).toByte()
        )
    )
}
