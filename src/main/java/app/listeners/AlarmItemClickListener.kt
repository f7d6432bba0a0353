/*
 * Routes a row click to the adapter's gate or zone callback, chosen by kind.
 */
package app.listeners

import android.view.View
import br.virtus.jfl.amiot.data.adapter.AlarmSystemEntityAdapter
import br.virtus.jfl.amiot.domain.Gate
import br.virtus.jfl.amiot.domain.Zone

class AlarmItemClickListener(
    val adapter: AlarmSystemEntityAdapter,
    val element: Comparable<*>,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // Kind 0 casts to Gate, other kinds to Zone; a null callback makes the click a no-op.
            0 -> adapter.gateClickListener?.invoke(element as Gate)
            else -> adapter.zoneClickListener?.invoke(element as Zone)
        }
    }

}
