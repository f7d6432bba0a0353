package br.virtus.amiot.utils

import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.TaskCommandType

/**
 * The commands a station's scheduled tasks can run, in the order their bytes are looked up.
 */
object TaskCommandMapper {

    @JvmStatic
    fun getCommandMapping(model: SoltaVoModel?): List<TaskCommandType> = TaskCommandType.entries

    @JvmStatic
    fun toTaskCommandTypes(model: SoltaVoModel?): List<TaskCommandType> = getCommandMapping(model)
}
