/*
 * Action that opens the fragment's date picker, the same as ShowDatePickerAction.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

internal class ShowDatePickerSecondAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    override fun invoke() {
        (fragment::showDatePicker)()
    }
}
