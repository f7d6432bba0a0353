package cloud

import br.virtus.jfl.amiot.domain.SoltaVo
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

/**
 * Reads the programming that SoltaVoProgramming lays out: 16-byte slots 0 to 47 (holidays and
 * tasks from slot 0, PGMs from 16, zones from 20, users from 40), asked for in six 128-byte lines.
 */
class Sc32ProgrammingFactory(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createStorage(station: SoltaVo): ProgrammingReader = SoltaVoProgramming(station)

    override fun getCrcHighIndex() = 5

    override fun getCrcLowIndex() = 6

    override fun getLines(station: SoltaVo): List<Int> = listOf(0x000, 0x080, 0x100, 0x180, 0x200, 0x280)

    override fun createLineSizes(station: SoltaVo): Map<Int, Int> = getLines(station).associateWith { 0x80 }
}
