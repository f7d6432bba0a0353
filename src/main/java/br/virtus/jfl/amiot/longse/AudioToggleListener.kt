package br.virtus.jfl.amiot.longse

import android.widget.CompoundButton

class AudioToggleListener(private val fragment: LongseMainFragment) : CompoundButton.OnCheckedChangeListener {

    /**
     * The stored flag takes the toggle's state (the toggle follows the sound, see enableAudio and
     * disableAudio), audio follows it for the selected player, and it is saved under
     * pref_audio_enabled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.apply {
            val currentPlayerPos = viewModel().selectedIndex
            viewModel().audioEnabled.value = isChecked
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
