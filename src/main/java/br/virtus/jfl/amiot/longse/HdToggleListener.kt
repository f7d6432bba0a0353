/*
 * Handles the HD toggle: it passes setVideoQuality a quality taken from the stored HD flag before
 * any change, then inverts that flag instead of copying isChecked, and saves the new value under
 * pref_hd_enabled in APP_SETTINGS.
 */
package br.virtus.jfl.amiot.longse

import android.widget.CompoundButton
import br.virtus.jfl.amiot.longse.constants.VideoQuality

class HdToggleListener(private val fragment: LongseMainFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.apply {
            val quality = if (viewModel().videoHdState.value) VideoQuality.HD else VideoQuality.SD
            setVideoQuality(quality)
            viewModel().videoHdState.value = !(viewModel().videoHdState.value)
            val editor = context!!.getSharedPreferences("APP_SETTINGS", 0).edit()
            editor.putBoolean("pref_hd_enabled", viewModel().videoHdState.value)
            editor.apply()
        }
    }
}
