/*
 * Handles the inhibit switch of one zone row, and ignores flips while the adapter is in edit mode.
 * It chooses by the zone's stored status, not by `isChecked`. A zone not INHIBITED is added to the
 * adapter's `inhibitedZones`; an INHIBITED zone is removed. A toast-style message is queued and
 * the change listener is called only when the set actually changed.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.zone

import android.util.Log
import android.widget.CompoundButton
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Zone
import br.virtus.jfl.amiot.domain.ZoneStatus
import br.virtus.amiot.utils.SingleTapSource

class ZoneSwitchListener(
    private val adapter: ZoneAdapter,
    private val zone: Zone
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!adapter.editMode) {
            Log.d(
                "ZoneAdapter",
                "createSwitchListener() called with: checkedItems = [" + adapter.inhibitedZones + "]"
            )
            if (zone.status != ZoneStatus.INHIBITED) {
                // `add` returns false when the zone is already in the set, so a repeated flip
                // queues no second message and sends no second change call.
                if (adapter.inhibitedZones.add(zone)) {
                    SingleTapSource.enqueue(adapter.appContext2.getString(R.string.inhibited_zone))
                    // The `!!` throws if the adapter was built with a null change listener.
                    adapter.zoneChangeListener!!.onZoneChanged()
                }
            } else {
                // `remove` returns false when the zone is absent, so the message and change call
                // happen only for a real removal.
                if (adapter.inhibitedZones.remove(zone)) {
                    SingleTapSource.enqueue(adapter.appContext2.getString(R.string.uninhibited_zone))
                    adapter.zoneChangeListener!!.onZoneChanged()
                }
            }
        }
    }
}
