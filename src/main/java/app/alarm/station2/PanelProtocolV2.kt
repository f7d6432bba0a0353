/*
 * Tells BaseProgrammingCommand which panel memory lines to read, their byte sizes and the CRC byte
 * positions, and stores the read data in a StationProgrammingPlan. The line list takes one of
 * three forms chosen by version: supported panels get 11 lines starting at 0x00, other panels at
 * 5.4 or newer get 10 lines ending at 0x1D00, and older panels get 9. createLineSizes finds sizes
 * by position in getLines, so the two methods must stay aligned.
 */
package app.alarm.station2

import android.annotation.SuppressLint
import app.programming.BaseProgrammingCommand
import programming.ProgrammingReader
import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.jfl.amiot.domain.SoltaVo

@SuppressLint("UseSparseArrays")
class PanelProtocolV2(station: SoltaVo?) : BaseProgrammingCommand(station) {
    override fun createStorage(soltaVo: SoltaVo): ProgrammingReader {
        // Points the station field at the panel whose storage is being built.
        station = soltaVo
        return StationProgrammingPlan(soltaVo)
    }

    override fun getCrcHighIndex(): Int = 5
    override fun getCrcLowIndex(): Int = 6

    override fun getLines(soltaVo: SoltaVo): List<Int> {
        return if (SoltaVoVersionChecker.isVersionSupported(soltaVo))
            arrayListOf(0x00, 0x60, 0x1C0, 0x1000, 0x10F0, 0x11E0, 0x12D0, 0x13C0, 0x14B0, 0x15A0, 0x1D00)
        else {
            val version = soltaVo.version
            // Panels that fail the support check must have a version set, or the !! throws.
            if (SoltaVoHelper.isVersion54OrNewer(version!!))
                arrayListOf(0x60, 0x1C0, 0x1000, 0x10F0, 0x11E0, 0x12D0, 0x13C0, 0x14B0, 0x15A0, 0x1D00)
            else
                arrayListOf(0x60, 0x1C0, 0x1000, 0x10F0, 0x11E0, 0x12D0, 0x13C0, 0x14B0, 0x15A0)
        }
    }

    override fun createLineSizes(soltaVo: SoltaVo): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        if (SoltaVoVersionChecker.isVersionSupported(soltaVo)) {
            map[getLines(soltaVo)[0]] = 96
            map[getLines(soltaVo)[1]] = 160
            map[getLines(soltaVo)[2]] = 64
            map[getLines(soltaVo)[3]] = 240
            map[getLines(soltaVo)[4]] = 240
            map[getLines(soltaVo)[5]] = 240
            map[getLines(soltaVo)[6]] = 240
            map[getLines(soltaVo)[7]] = 240
            map[getLines(soltaVo)[8]] = 240
            map[getLines(soltaVo)[9]] = 144
            map[getLines(soltaVo)[10]] = 192
        } else {
            // Each index here is one less than in the supported branch because the 0x00 line is
            // absent. For example, 0x60 is index 0 here and index 1 there, and it gets 160 bytes
            // in both branches.
            map[getLines(soltaVo)[0]] = 160
            map[getLines(soltaVo)[1]] = 64
            map[getLines(soltaVo)[2]] = 240
            map[getLines(soltaVo)[3]] = 240
            map[getLines(soltaVo)[4]] = 240
            map[getLines(soltaVo)[5]] = 240
            map[getLines(soltaVo)[6]] = 240
            map[getLines(soltaVo)[7]] = 240
            map[getLines(soltaVo)[8]] = 144

            val version = soltaVo.version
            // Index 9 is only read when the list has ten lines, so older panels get no size for
            // 0x1D00.
            if (SoltaVoHelper.isVersion54OrNewer(version!!))
                map[getLines(soltaVo)[9]] = 192
        }
        return map
    }
}
