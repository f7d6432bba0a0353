/*
 * Tells BaseProgrammingCommand which panel memory lines to read, how many bytes each line holds,
 * that the CRC bytes sit at 5 and 6, and that the read data is stored in a ProgrammingProtocol.
 * Panels that pass SoltaVoVersionChecker get an extra line at 0x00.
 */
package app.alarm.station2

import android.annotation.SuppressLint
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.domain.SoltaVo

@SuppressLint("UseSparseArrays")
class PanelProtocolV1(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return ProgrammingProtocol(soltaVo)
    }
    override fun getCrcHighIndex(): Int = 5
    override fun getCrcLowIndex(): Int = 6

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo))
            arrayListOf(0x00, 0x1320, 0x1400, 0x14F0)
        else
            arrayListOf(0x1320, 0x1400, 0x14F0)
    }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            // Sizes are keyed by position in getLines, so the two lists must change together. In a
            // supported panel 0x00 gets 96 bytes and 0x1320 gets 224, while in an unsupported
            // panel 0x1320 moves to index 0 and still gets 224.
            map[getLines(soltaVo)[0]] = 96
            map[getLines(soltaVo)[1]] = 224
            map[getLines(soltaVo)[2]] = 240
            map[getLines(soltaVo)[3]] = 240
        } else {
            map[getLines(soltaVo)[0]] = 224
            map[getLines(soltaVo)[1]] = 240
            map[getLines(soltaVo)[2]] = 240
        }
        return map
    }
}
