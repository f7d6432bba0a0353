/*
 * Describes how this model's programming is fetched: ProgrammingDefinition interprets the data,
 * and the 24 lines read are 0x1c to 0x1f, 0x40 to 0x47 and 0x50 to 0x5b.
 */
package alarm.programming

import br.virtus.jfl.amiot.domain.SoltaVo
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

class StationModelDefinition(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return ProgrammingDefinition(soltaVo)
    }

    override fun getCrcHighIndex(): Int {
        return 0
    }

    override fun getCrcLowIndex(): Int {
        return 0
    }

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return listOf(
            0x1c, 0x1d, 0x1e, 0x1f,
            0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47,
            0x50, 0x51, 0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x5b
        )
    }

    /**
     * Every listed line gets the same size, 24, which is the width the name offsets in
     * ProgrammingDefinition wrap at.
     */
    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val m = HashMap<Int, Int>()
        for (lineIndex in getLines(soltaVo)) {
            m[lineIndex] = 24
        }
        return m
    }
}
