/*
 * Describes this panel's programming memory layout: CRC bytes at positions 5 and 6, eight fixed
 * line addresses with a size for each, and a SoltaVoProgramming reader as storage.
 */
package mitavik

import android.annotation.SuppressLint
import app.programming.BaseProgrammingCommand
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

@SuppressLint("UseSparseArrays")
class Ecr18Config(soltaVo: SoltaVo?) :
    BaseProgrammingCommand(soltaVo) {

    override fun getCrcHighIndex() = 5
    override fun getCrcLowIndex() = 6
    /**
     * Sizes follow the order of getLines, so 386 maps to 14, 400 to 48 and the other six addresses
     * to 64; reordering that list changes which address gets which size.
     */
    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val ranges = HashMap<Int, Int>()
        ranges[getLines(soltaVo)[0]] = 14
        ranges[getLines(soltaVo)[1]] = 48
        ranges[getLines(soltaVo)[2]] = 64
        ranges[getLines(soltaVo)[3]] = 64
        ranges[getLines(soltaVo)[4]] = 64
        ranges[getLines(soltaVo)[5]] = 64
        ranges[getLines(soltaVo)[6]] = 64
        ranges[getLines(soltaVo)[7]] = 64
        return ranges
    }

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return listOf(386, 400, 512, 576, 128, 192, 256, 320)
    }

    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        return SoltaVoProgramming(soltaVo)
    }
}
