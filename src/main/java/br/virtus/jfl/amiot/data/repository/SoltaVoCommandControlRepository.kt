/*
 * Declares the commands sent to the connected SoltaVo: zone inhibition, upgrade, task and holiday
 * edits, panic start and stop, PGM switching, gate control and partition commands. Every command
 * returns Unit, so no result or failure comes back through these calls. Only getConnectedSoltaVo
 * returns data, and that value may be null.
 */
package br.virtus.jfl.amiot.data.repository

import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.Holiday
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm
import br.virtus.jfl.amiot.domain.ScheduledTask
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.amiot.utils.SoltaVoCommandType
import br.virtus.amiot.utils.GateCommandType
import br.virtus.amiot.utils.PanicType

interface SoltaVoCommandControlRepository {

    fun getConnectedSoltaVo(): SoltaVo?

    fun inhibitZone(partition: Partition, zone: Zone)

    fun uninhibitZone(partition: Partition, zone: Zone)

    fun upgradeSoltaVo()

    fun editTask(task: ScheduledTask)

    fun editHoliday(holiday: Holiday)

    fun firePanic(panicType: PanicType)

    fun stopPanic(panicType: PanicType)

    fun activatePGM(pgm: Pgm)

    fun deactivatePGM(pgm: Pgm)

    fun sendGateCommand(gateCommandType: GateCommandType)

    fun sendSoltaVoCommand(partition: Partition, soltaVoCommandType: SoltaVoCommandType)
}
