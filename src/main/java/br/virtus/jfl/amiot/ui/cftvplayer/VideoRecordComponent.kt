/*
 * Ties a record toggle, an optional label and an elapsed-time view to a recording state that is
 * read straight from the toggle's checked flag. updateRecordingUI sets the label text and color,
 * shows or hides the time view's parent, and starts or stops a PeriodicTicker that prints the
 * elapsed time as mm:ss. The primary flag picks between two label schemes.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import br.virtus.jfl.amiot.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.launch

class VideoRecordComponent(
    val toggleButton: ToggleButton,
    private val label: TextView?,
    val timeView: TextView,
    private val primary: Boolean,
) {
    private val logTag = "VideoRecordComponent"
    /**
     * Every tick reuses this Date, so only its time field changes and no new Date is made.
     */
    private val elapsed: Date = Date(0)

    internal val timeCount = PeriodicTicker { _, millis ->
        elapsed.time = millis
        // UTC keeps the count a plain duration, so 75000 ms shows as 01:15 and is not shifted by
        // the local offset.
        timeView.text = SimpleDateFormat("mm:ss", Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(elapsed)
    }

    fun isRecording() = toggleButton.isChecked

    fun setControlsEnabled(enabled: Boolean) {
        toggleButton.isEnabled = enabled
        toggleButton.getParentView()?.run {
            isEnabled = enabled
        }
        label?.run {
            isEnabled = enabled
            updateLabelColor()
        }
    }

    fun updateUIComponents(isRecording: Boolean){
        //update UI
        Log.e(logTag, "updateUIComponents: recording $isRecording")
        toggleButton.isChecked = isRecording
        // The toggle and its parent are enabled only while recording, unlike setControlsEnabled,
        // which applies the flag it is given.
        toggleButton.isEnabled = isRecording
        toggleButton.getParentView()?.run {
            isEnabled = isRecording
        }
    }

    fun updateLabelColor() {
        label?.run {
            // Recording wins over enabled. A primary label is red while recording and blue when
            // only enabled. A non-primary label is white in both cases. Any label that is neither
            // recording nor enabled gets the disabled color.
            val colorId: Int = if (this@VideoRecordComponent.isRecording() && primary) {
                R.color.red
            } else if (isEnabled && primary) {
                R.color.blue
            } else if (this@VideoRecordComponent.isRecording() && !primary) {
                R.color.white
            } else if (isEnabled && !primary) {
                R.color.white
            } else {
                R.color.flat_disabled_text
            }
            setTextColor(context.getColor(colorId))
        }
    }

    fun updateRecordingUI() {
        label?.run {
            // While recording, non-primary components offer save and primary ones offer stop. Both
            // offer start when idle.
            val id = if (isRecording() && !primary) {
                R.string.label_save_video_record
            } else if (isRecording()) {
                R.string.label_stop_video_record
            } else {
                R.string.label_start_video_record
            }

            text = context.getString(id)
            updateLabelColor()
        }
        timeView.getParentView()?.run {
            visibility = if (isRecording()) View.VISIBLE else View.GONE
        }
        timeView.text = "00:00"

        // lastTime is cleared on both paths. Starting launches timeCountStart only when the ticker
        // is not already running. Stopping clears running and sets enabled back to true.
        timeCount.apply {
            lastTime = 0
            if (isRecording()) {
                Log.e("TimeCount", "start: isRunning $running, me: ${this}")
                if (!running) {
                    enabled = false
                    workScope.launch {
                        timeCountStart()
                    }
                }
            } else {
                Log.e("TimeCount", "stop")
                lastTime = 0
                enabled = true
                running = false
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoRecordComponent) return false

        if (toggleButton != other.toggleButton) return false
        if (label != other.label) return false
        if (timeView != other.timeView) return false
        if (primary != other.primary) return false

        return true
    }

    override fun hashCode(): Int {
        var result = toggleButton.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + timeView.hashCode()
        result = 31 * result + (if (primary) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "VideoRecordComponent: ${
            listOf(
                "isRecording: ${isRecording()}",
                "isEnabled: ${toggleButton.isEnabled}",
                "timeCount: ${timeCount.lastTime}"
            )
        }"
    }
}
