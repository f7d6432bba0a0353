/*
 * Sends a checked-state change to one of three targets chosen by kind, and casts target to the
 * type that kind expects.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.widget.CompoundButton

import br.virtus.jfl.amiot.ui.dialogs.PasswordDialog
import br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan.ZoneRadioAdapter

class CheckedChangeDispatcher(
    val target: Any,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Kind 0 sets the fragment's video level, kind 1 clears the password field error, and any
        // other value notifies the adapter's listener. A target of the wrong type throws
        // ClassCastException.
        when (kind) {
            0 -> {
                val fragment = target as CamerasLivePreviewFragment
                fragment.changeVideoLevel(isChecked)
            }

            1 -> {
                val dialog = target as PasswordDialog
                dialog.passwordField!!.error = null
            }

            else -> {
                val adapter = target as ZoneRadioAdapter
                val fn = adapter.listener
                fn?.onCheckedChange()
            }
        }
    }
}
