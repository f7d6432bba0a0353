/*
 * Handles position-based row clicks: kind 0 reports the clicked search result, and any other kind
 * selects that zone.
 */
package app.listeners

import android.view.View
import br.virtus.jfl.amiot.data.adapter.SearchBluetoothSoltaVoAdapter
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.ZoneRadioAdapter

class SearchStationClickListener(
    val adapter: Any?,
    val position: Int,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val searchAdapter = adapter as SearchBluetoothSoltaVoAdapter
                searchAdapter.onItemClickListener?.invoke(searchAdapter.itemList[position])
            }

            else -> {
                val zoneAdapter = adapter as ZoneRadioAdapter
                // Stores the selection on the adapter, then rebinds the whole list so rows redraw
                // their radio state.
                zoneAdapter.selected = zoneAdapter.zones[position]
                zoneAdapter.notifyDataSetChanged()
            }
        }
    }
}
