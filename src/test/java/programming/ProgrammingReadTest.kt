package programming

import org.koin.core.context.stopKoin
import org.junit.After
import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import alarm.programming.ProgrammingSchema
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Zone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import soltavo.SoltaVoCommandFactory

/** A programming line the panel sends back lands in the station's data, and the next pending line is asked for. */
@RunWith(RobolectricTestRunner::class)
class ProgrammingReadTest {
    @After
    fun stopApp() = stopKoin()


    @Test
    fun lineReplyIsStoredAtItsOffsetAndLeavesThePendingList() {
        // offline: the request for the next line goes nowhere
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)

        val station = SoltaVo().apply { model = SoltaVoModel.IOT_SMART_CLOUD_20 }
        station.programmingData = ByteArray(480)
        val session = SoltaVoSession.getInstance()
        session.soltaVo = station
        session.currentStation = station
        val command = SoltaVoCommandFactory(station)
        command.programmingCrc = CrcManager(station)
        command.attachedSession = session
        command.lineNumbers = listOf(0, 128, 256)
        command.pendingLines = arrayListOf(0, 128, 256)
        session.programmingCommand = command
        CrcManager.setMessageCrc(-1) // never matches: the read goes on

        val line = ByteArray(128) { (it + 1).toByte() }
        // Seven header bytes followed by the 128-byte line; the assertions show the line stored
        // from offset 0 of programmingData.
        session.processProtocol4(byteArrayOf('D'.code.toByte(), 0, 0, 128.toByte(), 0, 0, 0) + line)

        assertArrayEquals(line, station.programmingData!!.copyOfRange(0, 128))
        // lineData entry 1 holds bytes 16 to 31 of the line, that is, its second 16-byte piece.
        assertArrayEquals(line.copyOfRange(16, 32), command.lineData[1])
        assertEquals(listOf(128, 256), command.pendingLines)
        assertFalse(command.isAccepted(4, byteArrayOf('D'.code.toByte(), 0, 0)))
    }

    @Test
    fun lastZoneNameOfAnActive32DuoIsReadFromTheEndOfItsLine() {
        val station = SoltaVo().apply { model = SoltaVoModel.ACTIVE_32_DUO }
        // Its result is not used; it is built for the station's model before the names are read.
        ProgrammingSchema(station)
        val line = ByteArray(24)
        "Zone 31  Garage 32".toByteArray().copyInto(line, 6) // zones 31 and 32: 9 bytes each from byte 6
        val zone = Zone().apply { code = Entities.ZONE_32 }
        // "Zone 31  " fills bytes 6 to 14, so zone 32's nine bytes run from 15 to 23, the line's
        // last byte, and give "Garage 32".
        ProgrammingReader.updateZoneNames(station, listOf(zone), mapOf(0x5B to line))
        assertEquals("Garage 32", zone.name)
    }
}
