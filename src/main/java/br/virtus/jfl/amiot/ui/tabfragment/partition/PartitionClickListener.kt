/*
 * Handles clicks on a partition row. Kind 0 requests arming and kind 1 arming stay, both through
 * the adapter's partition command listener, which is skipped when null. Any other kind, the
 * default being 2, opens the partition's zones by reporting its id to the adapter listener.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

import android.util.Log
import android.view.View
import android.widget.Toast
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.amiot.utils.SoltaVoCommandType

class PartitionClickListener(val owner: PartitionAdapter, val partition: Partition, val kind: Int = 2): View.OnClickListener {

    /**
     * Swaps the argument order and leaves kind at 2, so listeners built this way always take the
     * zone branch.
     */
    constructor(partition: Partition, owner: PartitionAdapter): this(owner, partition)

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val listener = owner.partitionCommandListener
                listener?.onPartitionCommand(partition, SoltaVoCommandType.ARM)
            }
            1 -> {
                val listener = owner.partitionCommandListener
                listener?.onPartitionCommand(partition, SoltaVoCommandType.ARM_STAY)
            }
            else -> {
                // A partition with no zones has nothing to open, so a short toast is shown instead
                // of navigating.
                if (partition.zones.isEmpty()) {
                    Toast.makeText(owner.context, owner.context.resources.getString(R.string.no_zone_to_partition), Toast.LENGTH_SHORT).show()
                } else {
                    Log.v("-JFL-", "Partition adapter to Zones: ${partition.name}")
                    owner.adapterListener.onPositionChanged(partition.id)
                }
            }
        }
    }
}
