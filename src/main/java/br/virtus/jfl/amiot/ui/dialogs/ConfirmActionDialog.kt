/*
 * Shows a confirmation dialog whose title, message and confirm label come from companion fields
 * shared by every instance, so callers must set them before the view is created. The confirm
 * button hands the click to DialogClickListener2 with kind 0. That branch reads the companion
 * action and zoneIndex at click time to pick which instance callback runs, then dismisses.
 */
package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.R

class ConfirmActionDialog : DialogFragment() {

    var onZoneConfirmed: ((Int) -> Unit)? = null
    var onDeleteFloorPlan: (() -> Unit)? = null
    var onEditFloorPlan: (() -> Unit)? = null
    var onFloorPlanEditDone: (() -> Unit)? = null

    /**
     * These values are process-wide: a second dialog configured before the first is clicked
     * overwrites what both of them use.
     */
    companion object {
        var message: String? = null
        var title: String? = null
        var confirmText: String? = null
        var action: String? = null
        var zoneIndex: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_delete_zone, container, false)

        val tvMessage: TextView = view.findViewById(R.id.tv_floor_plan_message)
        tvMessage.setText(message)

        val tvTitle: TextView = view.findViewById(R.id.tv_title_dialog_floor_plan)
        tvTitle.setText(title)

        val confirmButton: Button = view.findViewById(R.id.bt_confirm_zone_dialog)
        confirmButton.setText(confirmText)

        // Kind 0 selects the confirm branch in DialogClickListener2, which casts the target back
        // to this dialog.
        confirmButton.setOnClickListener(DialogClickListener2(this, 0))
        view.findViewById<Button>(R.id.bt_cancel_delete_zone_dialog).setOnClickListener(DialogClickListener(this, 4))

        // Hide the window title
        dialog!!.window!!.requestFeature(1)
        return view
    }

    override fun onDestroyView() {
        if (dialog != null) dialog!!.setDismissMessage(null)
        super.onDestroyView()
    }
}
