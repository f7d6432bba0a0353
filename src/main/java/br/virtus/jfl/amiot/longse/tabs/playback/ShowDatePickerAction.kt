/*
 * Action that opens the fragment's date picker.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

internal class ShowDatePickerAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    override fun invoke() {
        (fragment::showDatePicker)()
    }
}
