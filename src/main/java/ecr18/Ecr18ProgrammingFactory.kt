/*
 * Supplies the ECR18 programming setup. There are no lines to read and no line sizes, and storage
 * is a PartitionZoneProgramming built for the same station.
 */
package ecr18

import android.annotation.SuppressLint

import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader
import app.programming.BaseProgrammingCommand

@SuppressLint("UseSparseArrays")
class Ecr18ProgrammingFactory(station: SoltaVo?) : BaseProgrammingCommand(station) {

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        val lines: MutableList<Int> = ArrayList()
        return lines
    }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        return emptyMap()
    }

    /**
     * A new reader is built on each call, bound to the SoltaVo that was passed in.
     */
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return PartitionZoneProgramming(soltaVo)
    }

    override fun getCrcHighIndex() = 0
    override fun getCrcLowIndex() = 0
}
