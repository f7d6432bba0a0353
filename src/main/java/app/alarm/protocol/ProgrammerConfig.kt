/*
 * Describes one device's memory layout for a programming command. getLines gives eleven start
 * addresses. createLineSizes pairs each address with a byte count by list position, so both lists
 * must keep the same order and length. createStorage supplies a DeviceProgrammer, and the CRC
 * methods give byte positions.
 */
package app.alarm.protocol

import app.programming.BaseProgrammingCommand
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

class ProgrammerConfig(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createLineSizes(station: SoltaVo): MutableMap<Int, Int> {
        val sizeMap = HashMap<Int, Int>()
        // 768 + 496 = 1264, which is the next address, so the first blocks sit back to back.
        sizeMap[getLines(station)[0]] = 496
        sizeMap[getLines(station)[1]] = 496
        sizeMap[getLines(station)[2]] = 496
        // This line is shorter than the lines around it, at 112 bytes.
        sizeMap[getLines(station)[3]] = 112
        sizeMap[getLines(station)[4]] = 496
        sizeMap[getLines(station)[5]] = 496
        sizeMap[getLines(station)[6]] = 496
        sizeMap[getLines(station)[7]] = 496
        sizeMap[getLines(station)[8]] = 496
        sizeMap[getLines(station)[9]] = 496
        sizeMap[getLines(station)[10]] = 224
        return sizeMap
    }

    override fun getLines(station: SoltaVo): MutableList<Int> {
        // Each name gives the decimal value of its hex address, for example 0x300 = 768.
        val dec768 = 0x300
        val dec1264 = 0x4F0
        val dec1760 = 0x6E0
        val dec2256 = 0x8D0
        val dec2560 = 0xA00
        val dec3056 = 0xBF0
        val dec3552 = 0xDE0
        val dec4048 = 0xFD0
        val dec4544 = 0x11C0
        val dec5040 = 0x13B0
        val dec5536 = 0x15A0
        return listOf(
            dec768,
            dec1264,
            dec1760,
            dec2256,
            dec2560,
            dec3056,
            dec3552,
            dec4048,
            dec4544,
            dec5040,
            dec5536) as MutableList<Int>
    }

    override fun createStorage(station: SoltaVo): ProgrammingReader {
        return DeviceProgrammer()
    }

    /**
     * The CRC low byte is at index 7, just after the high byte at index 6.
     */
    override fun getCrcLowIndex(): Int {
        return 7
    }

    override fun getCrcHighIndex(): Int {
        return 6
    }
}
