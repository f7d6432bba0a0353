package armaway

import br.virtus.jfl.amiot.domain.Partition
import frame.CommandFrame

/** Arms a partition in away (total) mode: 'T', function 0x07. */
object ArmAwayCommand {
    @JvmStatic
    fun pack(partition: Partition, group: Int): ByteArray = CommandFrame.buildFrame(partition, group)
}
