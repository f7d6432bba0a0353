/*
 * Marks always-ask (mode 0) or disabled (any other mode) as the pending choice, then starts
 * biometric authentication to confirm it.
 */
package br.virtus.jfl.amiot.ui.settings

import android.view.View

class BiometricOptionClickListener(val fragment: BiometricSettingsFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (mode == 0) {
            fragment.viewModel.selectOption(AlwaysAskOption);
        } else {
            fragment.viewModel.selectOption(DisabledOption);
        }
        fragment.authenticate()
    }
}
