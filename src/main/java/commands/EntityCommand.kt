package commands

import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.Entities
import java.util.Locale
import net.melvilin.CommandFrame

/**
 * The command id of a voice home device for one panel entity ("partition_a", "zone_7", "pgm_3"):
 * the hex of the station group's CommandFrame that turns the entity on (active) or off. The
 * entity's ordinal, which the protocol reads entities by, is the payload; its number the trailer.
 */
fun buildEntityCommand(stationCode: Int, entityName: String, active: Boolean): String {
    val entity = Entities.valueOf(entityName.uppercase(Locale.ROOT))
    val frame = CommandFrame(entity.number.toByte(), active, "%04X".format(entity.ordinal), stationCode)
    return Utils.toHexString(frame.getMessage())
}
