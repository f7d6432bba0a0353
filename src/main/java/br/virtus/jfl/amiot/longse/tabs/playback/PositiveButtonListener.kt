/*
 * Forwards the date picker's confirmed selection, a Long of milliseconds, to the callback and
 * ignores its result.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class PositiveButtonListener(
    private val callback: (Long) -> Any?
) : MaterialPickerOnPositiveButtonClickListener<Long> {
    override fun onPositiveButtonClick(selection: Long) {
        callback(selection)
    }
}
