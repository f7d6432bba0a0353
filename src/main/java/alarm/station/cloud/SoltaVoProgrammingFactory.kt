/*
 * Sets up programming reads for a SoltaVo station. It uses a SoltaVoProgrammingHandler as the
 * reader, five memory lines starting every 0x80 bytes, and CRC bytes at 5 and 6.
 */
package alarm.station.cloud

import android.annotation.SuppressLint

import br.virtus.jfl.amiot.domain.SoltaVo

import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

@SuppressLint("UseSparseArrays")
class SoltaVoProgrammingFactory(station: SoltaVo?): BaseProgrammingCommand(station) {

    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return SoltaVoProgrammingHandler(soltaVo)
    }

    override fun getCrcHighIndex(): Int {
       return 5
    }

    override fun getCrcLowIndex(): Int {
        return 6
    }

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return listOf(0x0000, 0x0080, 0x0100, 0x0180, 0x0200)
    }

    /**
     * Sizes are keyed by the addresses from getLines. The first four are 0x80, the same as the gap
     * between lines. The last is 0x90, so the line at 0x0200 runs to 0x0290.
     */
    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val lineSizes = HashMap<Int, Int>()
        lineSizes[getLines(soltaVo)[0]] = 0x0080
        lineSizes[getLines(soltaVo)[1]] = 0x0080
        lineSizes[getLines(soltaVo)[2]] = 0x0080
        lineSizes[getLines(soltaVo)[3]] = 0x0080
        lineSizes[getLines(soltaVo)[4]] = 0x0090
        return lineSizes
    }
}
