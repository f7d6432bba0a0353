package br.virtus.jfl.amiot.longse

import android.widget.CompoundButton

class AudioToggleListener(private val fragment: LongseMainFragment) : CompoundButton.OnCheckedChangeListener {

    /**
     * isChecked is ignored. Every change flips the stored flag, audio follows the new value for
     * the selected player, and that value is saved under pref_audio_enabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.apply {
            val currentPlayerPos = viewModel().selectedIndex
            viewModel().audioEnabled.value = !(viewModel().audioEnabled.value)
            if(viewModel().audioEnabled.value) {
                enableAudio(currentPlayerPos)
            } else {
                disableAudio()
            }
            val editor = context!!.getSharedPreferences("APP_SETTINGS", 0).edit()
            editor.putBoolean("pref_audio_enabled", viewModel().audioEnabled.value)
            editor.apply()
        }
    }
}
