/*
 * Routes a click to the adapter's partition or pgm callback, chosen by kind.
 */
package app.listeners

import android.view.View
import br.virtus.jfl.amiot.data.adapter.AlarmSystemEntityAdapter
import br.virtus.jfl.amiot.domain.Partition
import br.virtus.jfl.amiot.domain.Pgm

class AlarmClickListener(
    val adapter: AlarmSystemEntityAdapter,
    val element: Comparable<*>,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 expects a Partition; any other value casts to Pgm, throwing
            // ClassCastException on mismatch.
            0 -> adapter.partitionClickListener?.invoke(element as Partition)
            else -> adapter.pgmClickListener?.invoke(element as Pgm)
        }
    }

}
