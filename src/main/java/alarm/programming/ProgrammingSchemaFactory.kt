package alarm.programming

import app.programming.BaseProgrammingCommand
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

import java.util.HashMap

class ProgrammingSchemaFactory(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return ProgrammingSchema(soltaVo)
    }

    override fun getCrcHighIndex(): Int {
        return 0
    }

    override fun getCrcLowIndex(): Int {
        return 0
    }

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) listOf(0x0, 0x1, 0x2, 0x3,
                0x1C, 0x1D, 0x1E, 0x1F,
                0x40, 0x41, 0x42, 0x43, 0x44, 0x45,
                0x46, 0x47, 0x50, 0x51, 0x52, 0x53,
                0x54, 0x55, 0x56, 0x57, 0x58, 0x59,
                0x5A, 0x5B) else listOf(0x1C, 0x1D, 0x1E, 0x1F,
                0x40, 0x41, 0x42, 0x43,
                0x44, 0x45, 0x46, 0x47, 0x50, 0x51, 0x52, 0x53,
                0x54, 0x55, 0x56, 0x57, 0x58, 0x59,
                0x5A, 0x5B)
    }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        // Keys come from getLines, so the map follows the same version check; a supported station
        // yields 28 entries of 24.
        for (i in getLines(soltaVo)) {
            map[i] = 24
        }
        return map
    }
}
