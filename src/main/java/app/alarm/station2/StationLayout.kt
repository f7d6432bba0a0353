/*
 * Gives the start address of each programming line to read and its size in bytes, and names
 * StationProgramming as the reader for the result. Supported versions read one more line, at 0x00.
 */
package app.alarm.station2

import android.annotation.SuppressLint
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.amiot.utils.SoltaVoVersionChecker
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader

/**
 * Silences the lint hint to replace the HashMap<Int, Int> in createLineSizes with a SparseArray.
 */
@SuppressLint("UseSparseArrays")
class StationLayout(station: SoltaVo?) : BaseProgrammingCommand(station) {

    override fun getCrcHighIndex(): Int = 5
    override fun getCrcLowIndex(): Int = 6

    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader =
        StationProgramming(soltaVo)

    override fun getLines(soltaVo: SoltaVo): List<Int> =
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            listOf(0x00, 0x70, 0x1C0, 0x1000, 0x10F0, 0x11E0, 0x1D00)
        } else {
            listOf(0x70, 0x1C0, 0x1000, 0x10F0, 0x11E0, 0x1D00)
        }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val layout = HashMap<Int, Int>()
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            // Sizes follow getLines by position, so both branches must match its count and order.
            // For example, 0x00 plus 0x70 reaches 0x70, and 0x1000 plus 0xF0 reaches 0x10F0, so
            // those lines end where the next one begins.
            layout[getLines(soltaVo)[0]] = 0x70
            layout[getLines(soltaVo)[1]] = 0x20
            layout[getLines(soltaVo)[2]] = 0x40
            layout[getLines(soltaVo)[3]] = 0xF0
            layout[getLines(soltaVo)[4]] = 0xF0
            layout[getLines(soltaVo)[5]] = 0x20
            layout[getLines(soltaVo)[6]] = 0xC0
        } else {
            layout[getLines(soltaVo)[0]] = 0x20
            layout[getLines(soltaVo)[1]] = 0x40
            layout[getLines(soltaVo)[2]] = 0xF0
            layout[getLines(soltaVo)[3]] = 0xF0
            layout[getLines(soltaVo)[4]] = 0x20
            layout[getLines(soltaVo)[5]] = 0xC0
        }
        return layout
    }
}
