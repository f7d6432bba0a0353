/*
 * Lets the user pick one zone from a radio list and hands it back. The adapter calls
 * onCheckedChange on each selection, and OK is enabled only for a zone still in its list. The OK
 * click goes to DialogClickListener type 0, which passes the zone id and the latitude and
 * longitude fields to callback.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.ZoneRadioAdapter

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor the
 * fragment manager needs to recreate the dialog.
 */
class ZoneSearchDialog(
        val floorPlan: ZoneRadioAdapter = ZoneRadioAdapter(AMApplication.application, ArrayList()),
        val callback: (zone: Int, latitude: Double?, longitude: Double?) -> Unit = { _, _, _ -> }
) : DialogFragment(), ZoneRadioAdapter.ZoneSelectionListener {

    lateinit var btOk: Button

    // Passed unchanged to the callback on OK; both stay 0.0 unless set from outside.
    var latitude = 0.0
    var longitude = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager after the activity was recreated: the zones and the
        // callback were not saved, so the dialog closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_zones, container, false)
        btOk = view.findViewById(R.id.button_ok)
        btOk.isEnabled = false
        val cancelButton = view.findViewById<Button>(R.id.button_cancel)

        btOk.setOnClickListener(DialogClickListener(this, 0))
        cancelButton.setOnClickListener { dismiss() }
        floorPlan.listener=this
        view.findViewById<ListView>(R.id.lv_search_results).apply {
            adapter = floorPlan
        }
        return view
    }

    override fun onCheckedChange() {
        val zone = floorPlan.selected

        // A selection that is no longer in the zone list, or no selection at all, is cleared to
        // null and keeps OK disabled.
        btOk.isEnabled = (if (floorPlan.zones.indexOf(zone) !=-1) zone else {
            floorPlan.selected=null
            null
        }).let { it!=null }
    }

    companion object {
        const val defaultValue = 0
    }
}
