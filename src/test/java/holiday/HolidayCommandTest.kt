package holiday

import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Holiday
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import programming.ProgrammingReader

/** Editing a holiday: the frame carries its number and date as the panel's programming stores them. */
class HolidayCommandTest {
    @Test
    fun dateGoesOutAsTheProgrammingReadsItBack() {
        val frame = HolidayCommand.pack(1, Holiday(name = Entities.HOLIDAY_3, date = "25/12"))

        // The repository keeps the three bytes before the checksum to match the panel's answer.
        val pending = frame.copyOfRange(frame.size - 4, frame.size - 1)
        assertArrayEquals(byteArrayOf(3, 0x25, 0x12), pending)
        val readBack = Holiday()
        ProgrammingReader.setHolidayDate(readBack, pending.copyOfRange(1, 3))
        assertEquals("25/12", readBack.date)
    }
}
