/*
 * Checks that StatusCommand.packInhibitZones, given a partition and the zones to bypass, returns a
 * 57-byte group-1 frame with the expected header, zone bytes and checksum.
 */
package status

import protocol.PanelCommand
import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Bypassing a zone from the zones tab: the status command packs the zone's bit into the group's inhibit frame. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZoneBypassTest {

    /**
     * Every zone here has the same state, so only membership in the bypass list sets them apart.
     */
    private fun zone(code: Entities) = Zone().apply {
        this.code = code
        status = ZoneStatus.NORMAL
        allowInhibit = true
    }

    @Test
    fun bypassedZoneSetsItsBitInGroupOneFrame() {
        val zones = listOf(zone(Entities.ZONE_1), zone(Entities.ZONE_2), zone(Entities.ZONE_10))
        val station = SoltaVo().apply {
            model = SoltaVoModel.ACTIVE_20_ULTRA
            this.zones = zones.toMutableList()
        }
        val partition = Partition().apply { setZones(zones) }

        // ZONE_2 and ZONE_10 are bypassed and ZONE_1 is not, though all three belong to the
        // partition.
        val frame = StatusCommand(station).packInhibitZones(partition, listOf(zones[1], zones[2]))

        assertEquals(57, frame.size)
        assertEquals(0xB3.toByte(), frame[0])
        assertEquals(0x46.toByte(), frame[1])
        assertEquals(0x02.toByte(), frame[3])
        assertEquals(0x02.toByte(), frame[4])
        // The expected checksum is computed over a copy with byte 8 zeroed, because byte 8 holds
        // the checksum itself. A sum over the frame as sent would include its own value.
        assertEquals(PanelCommand.checksum(frame.copyOf().also { it[8] = 0 }), frame[8])
    }
}
