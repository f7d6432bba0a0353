package app.station

import android.annotation.SuppressLint
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.amiot.utils.SoltaVoVersionChecker
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

@SuppressLint("UseSparseArrays")
class ProgrammingProtocol(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun getCrcHighIndex(): Int {
        return 0x06
    }

    override fun getCrcLowIndex(): Int {
        return 0x07
    }

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            listOf(0x00, 0x1320, 0x1510)
        } else listOf(
            0x1320,
            0x1510
        )
    }

    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return ProgrammingDataProvider(soltaVo)
    }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val lineSizes: MutableMap<Int, Int> = HashMap()
        // Sizes are matched by list position, so they must follow getLines' order. When the
        // version is supported, 0x00 gets 0x60, 0x1320 gets 0x1F0 and 0x1510 gets 0xD0; otherwise
        // 0x1320 gets 0x1F0 and 0x1510 gets 0xD0.
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            lineSizes[getLines(soltaVo)[0]] = 0x60
            lineSizes[getLines(soltaVo)[1]] = 0x1F0
            lineSizes[getLines(soltaVo)[2]] = 0xD0
        } else {
            lineSizes[getLines(soltaVo)[0]] = 0x1F0
            lineSizes[getLines(soltaVo)[1]] = 0xD0
        }
        return lineSizes
    }
}
