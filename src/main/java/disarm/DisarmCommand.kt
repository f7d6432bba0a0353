package disarm

import app.protocol.partition.PartitionFrameBuilder
import br.virtus.jfl.amiot.domain.Partition

/** Disarms a partition: the same arm/disarm switch as ArmCommand, sent to an armed partition. */
object DisarmCommand {
    @JvmStatic
    fun pack(partition: Partition, group: Int): ByteArray = PartitionFrameBuilder.buildFrame(partition, group)
}
