package task

import app.protocol.PacketBuilder
import br.virtus.jfl.amiot.domain.ScheduledTask

/** Writes a scheduled task to the panel. */
object TaskCommand {
    @JvmStatic
    fun pack(group: Int, task: ScheduledTask): ByteArray = PacketBuilder.buildPacket(group, task)
}
