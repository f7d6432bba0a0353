/*
 * Pins the declaration order of Entities that the frame codec and the status parsers rely on. It
 * also pins the number of several entities, the mapping of scheduled-task command bytes back to
 * their types, and the station status codes.
 */
package br.virtus.jfl.amiot.domain

import br.virtus.amiot.utils.TaskCommandMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The declaration order of Entities is read by FrameCodec (partition numbers by ordinal) and by
 * the status parsers (zones share a byte two by two, devices likewise), so it is part of the
 * protocol.
 */
class EntitiesTest {

    @Test
    fun partitionOrdinalsAreThoseFrameCodecMaps() {
        assertEquals(listOf(0, 1, 2, 3), listOf(Entities.PARTITION_A, Entities.PARTITION_B, Entities.PARTITION_C, Entities.PARTITION_D).map { it.ordinal })
        assertEquals(71, Entities.PARTITION_ELECTRIFIER.ordinal)
        // PARTITION_1 to PARTITION_16 must have the contiguous ordinals 206 to 221.
        assertEquals((206..221).toList(), (1..16).map { Entities.valueOf("PARTITION_$it").ordinal })
    }

    /**
     * The parsers advance the byte index after each odd, non-zero ordinal.
     */
    @Test
    fun zonesAndDevicesPairUpInStatusBytes() {
        // Replays the parsers' index walk: each entity is given the current byte index, and the
        // index then moves on if the ordinal is non-zero and its parity matches advanceOnOdd. For
        // example, if ZONE_1 is even and ZONE_2 odd, both get index 0 and ZONE_3 starts byte 1.
        fun byteIndexes(prefix: String, range: IntRange, advanceOnOdd: Boolean): List<Int> {
            var index = 0
            return range.map { n ->
                val ordinal = Entities.valueOf("${prefix}_$n").ordinal
                val current = index
                if (ordinal != 0 && (ordinal % 2 != 0) == advanceOnOdd) index++
                current
            }
        }
        // Zones move to the next byte after odd ordinals, while devices move after even ones, so
        // each group's pairs fall on its own parity. Either way, 100 entities fill 50 bytes, two
        // per byte.
        assertEquals((0 until 50).flatMap { listOf(it, it) }, byteIndexes("ZONE", 1..100, advanceOnOdd = true))
        assertEquals((0 until 50).flatMap { listOf(it, it) }, byteIndexes("DEVICE", 1..100, advanceOnOdd = false))
    }

    @Test
    fun numberIsTheEntityNumberUsedInAssociationKeys() {
        assertEquals(7, Entities.ZONE_7.number)
        assertEquals(99, Entities.DEVICE_99.number)
        assertEquals(3, Entities.PGM_3.number)
        assertEquals(2, Entities.PARTITION_B.number)
        assertEquals(1, Entities.AUTOMATOR.number)
    }

    @Test
    fun scheduledTaskCommandByteMapsBackToItsType() {
        val mapping = TaskCommandMapper.getCommandMapping(SoltaVoModel.ACTIVE_20_ULTRA)
        mapping.forEach { assertEquals(it, getCommandType(it.byte, mapping)) }
        // A byte missing from the mapping and any byte looked up in an empty mapping both give
        // DISABLED, not an error.
        assertEquals(TaskCommandType.DISABLED, getCommandType(0x7F, mapping))
        assertEquals(TaskCommandType.DISABLED, getCommandType(TaskCommandType.ARM.byte, emptyList()))
    }

    @Test
    fun stationStatusComesFromTheStatusByte() {
        assertEquals(SoltaVoStatus.NORMAL, SoltaVoStatus.fromByte(0, 8))
        assertEquals(SoltaVoStatus.RESTARTING, SoltaVoStatus.fromByte(2, 8))
        assertEquals(SoltaVoStatus.BOOTING, SoltaVoStatus.fromByte(0x11, 4))
        // The same byte 0x11 gives BOOTING when the second argument is 4 and null when it is 8, so
        // the result depends on both arguments.
        assertNull(SoltaVoStatus.fromByte(0x11, 8))
    }
}
