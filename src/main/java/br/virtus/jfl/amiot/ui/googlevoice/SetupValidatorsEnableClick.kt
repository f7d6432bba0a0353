/*
 * Used as a click listener: every tap reruns the fragment's enableValidator.validate().
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.view.View

class SetupValidatorsEnableClick(
    private val fragment: HomeDeviceFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.enableValidator.validate()
    }
}
