/*
 * Configures programming reads for this station: three lines starting at 0, 128 and 256, with the
 * CRC at 5 and 6 and SoltaVoProgramming distributing what is read.
 */
package soltavo

import android.annotation.SuppressLint
import br.virtus.jfl.amiot.domain.SoltaVo
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

@SuppressLint("UseSparseArrays")
class SoltaVoCommandFactory(soltaVo: SoltaVo?) : BaseProgrammingCommand(soltaVo) {
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader = SoltaVoProgramming(soltaVo)

    override fun getCrcHighIndex() = 5

    override fun getCrcLowIndex() = 6

    override fun getLines(soltaVo: SoltaVo): List<Int> = listOf(0, 128, 256)

    /**
     * Sizes are keyed by getLines, so changing a start there keeps its size paired.
     */
    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> = hashMapOf<Int, Int> (
            getLines(soltaVo)[0] to 128,
            getLines(soltaVo)[1] to 128,
            getLines(soltaVo)[2] to 224
    )
}
