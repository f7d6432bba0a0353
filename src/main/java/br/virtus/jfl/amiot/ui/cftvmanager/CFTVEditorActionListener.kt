package br.virtus.jfl.amiot.ui.cftvmanager

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceFragment

/**
 * kind 0 expects ManuallyAddCFTVFragment, 1 UnbindCFTVDeviceFragment, any other
 * HomeDeviceFragment; a mismatched fragment throws ClassCastException.
 */
internal class CFTVEditorActionListener(private val fragment: BaseFragment, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (kind) {
            0 -> {
                val manuallyAddFragment = fragment as ManuallyAddCFTVFragment
                // Returning true marks the action handled, so the TextView skips its default IME
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    manuallyAddFragment.binding!!.button.performClick()
                    true
                } else false
            }
            1 -> {
                val manuallyAddFragment = fragment as UnbindCFTVDeviceFragment
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    manuallyAddFragment.binding!!.button.performClick()
                    true
                } else false
            }
            else -> {
                val homeDeviceFragment = fragment as HomeDeviceFragment
                // Saves only when the validator passes; otherwise false leaves default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_DONE && homeDeviceFragment.enableValidator.isValid) {
                    homeDeviceFragment.saveDevice()
                    return true
                }

                false
            }
        }
    }
}
