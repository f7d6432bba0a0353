/*
 * Passes a compound button's checked state to the fragment's changeAudio every time it changes.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.widget.CompoundButton

class AudioFlowCheckListener(
    val fragment: CamerasLivePreviewFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Both branches call changeAudio with the same value; mode 0 only adds a debug log entry.
        when(mode) {
            0 -> {
                Log.d("CamerasLivePreview", "buttonAudioFlow - click")
                fragment.changeAudio(isChecked)
            }
            else -> {
                fragment.changeAudio(isChecked)
            }
        }
    }
}
