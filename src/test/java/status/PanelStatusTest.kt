/*
 * Checks under Robolectric, with a bare Application, that StatusCommand.applyResponse writes a
 * group-1 status reply onto a SoltaVo station. The reply sets zone status, the electrifier
 * partition, PGM flags and the problem list. The station holds only the zones, partition and PGMs
 * that the reply touches, so each code lookup in the assertions has an entity to find.
 */
package status

import br.virtus.jfl.amiot.domain.Entities
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A status reply, as the session hands it to the status command, lands on the station through its model's layout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PanelStatusTest {

    @Test
    fun statusReplyUpdatesZonesPgmsElectrifierAndProblems() {
        val station = SoltaVo().apply {
            model = SoltaVoModel.ACTIVE_20_ULTRA
            zones = mutableListOf(Zone().apply { code = Entities.ZONE_1 }, Zone().apply { code = Entities.ZONE_2 })
            partitions = mutableListOf(Partition().apply { code = Entities.PARTITION_ELECTRIFIER })
            pgms = listOf(Entities.PGM_1, Entities.PGM_2, Entities.PGM_3, Entities.PGM_4)
                .map { e -> Pgm().apply { code = e } }.toMutableList()
        }
        // Every byte not set below stays zero, including the checksum byte at 56. The zero bytes
        // are what ZONE_2 and PGM_2 are expected to read back as: closed and inactive.
        val reply = ByteArray(57)    // the group-1 status reply, checksum at [56]
        reply[2] = 1                 // ZONE_1 open, ZONE_2 closed
        reply[34] = 0x01             // electrifier partition enabled
        reply[39] = 0x11             // PGM_1 active and enabled
        reply[40] = 0x08             // tamper
        reply[53] = 1                // electrifier disarmed

        // The first argument is the group number, which matches the group-1 reply built above.
        StatusCommand(station).applyResponse(1, reply)

        assertEquals(ZoneStatus.OPENED, station.getZoneByCode(Entities.ZONE_1)!!.status)
        assertEquals(ZoneStatus.CLOSED, station.getZoneByCode(Entities.ZONE_2)!!.status)
        assertTrue(station.getPartitionByCode(Entities.PARTITION_ELECTRIFIER)!!.isActive)
        assertTrue(station.getPgmByCode(Entities.PGM_1)!!.isActive)
        assertTrue(station.getPgmByCode(Entities.PGM_1)!!.isEnabled)
        // PGM_2 has no byte set in the reply, so it is the control case against PGM_1.
        assertFalse(station.getPgmByCode(Entities.PGM_2)!!.isActive)
        // The list is compared whole and in order, so any problem besides tamper, or a duplicate
        // tamper entry, fails the test.
        assertEquals(listOf(Problems.TAMPER), station.problems!!.map { it.code })
    }
}
