package app.alarm.base

import app.programming.BaseProgrammingCommand
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

/**
 * Programming read by request codes: each code is a line to ask for, the initial code map gives
 * each line's size, and the programmer places and reads what the lines hold.
 */
abstract class ProtocolFactoryBase(station: SoltaVo?) : BaseProgrammingCommand(station) {

    abstract fun getInitialCodeMap(station: SoltaVo?): Map<Int, Int>

    abstract fun getRequestCodes(station: SoltaVo?): List<Int>

    abstract fun createProgrammer(station: SoltaVo?): ProgrammingReader

    override fun getLines(station: SoltaVo): List<Int> = getRequestCodes(station)

    override fun createLineSizes(station: SoltaVo): Map<Int, Int> = getInitialCodeMap(station)

    override fun createStorage(station: SoltaVo): ProgrammingReader = createProgrammer(station)

    override fun getCrcHighIndex(): Int = 0

    override fun getCrcLowIndex(): Int = 0
}
