/*
 * Forwards a click on a partition view to the owning adapter's partitionCommandListener. It sends
 * ARM_AWAY when action is 0 and DISARM for any other value. The listener is read at click time, so
 * a null listener makes the click do nothing.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.view.View
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.amiot.utils.SoltaVoCommandType

class PartitionCommandClickListener(val owner: PartitionAdapter, val partition: Partition, val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> owner.partitionCommandListener?.onPartitionCommand(partition, SoltaVoCommandType.ARM_AWAY)
            else -> owner.partitionCommandListener?.onPartitionCommand(partition, SoltaVoCommandType.DISARM)
        }
    }

}
