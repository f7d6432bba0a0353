package armstay

import br.virtus.jfl.amiot.domain.Partition

/** Arms a partition in stay mode: 'S', function 0x06. */
object ArmStayCommand {
    @JvmStatic
    fun pack(partition: Partition, group: Int): ByteArray = protocol3.buildFrame(partition, group)
}
