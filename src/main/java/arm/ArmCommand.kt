package arm

import app.protocol.partition.PartitionFrameBuilder
import br.virtus.jfl.amiot.domain.Partition

/** Arms a partition: the panel's arm/disarm switch ('O', function 0x02), which every group has. */
object ArmCommand {
    @JvmStatic
    fun pack(partition: Partition, group: Int): ByteArray = PartitionFrameBuilder.buildFrame(partition, group)
}
