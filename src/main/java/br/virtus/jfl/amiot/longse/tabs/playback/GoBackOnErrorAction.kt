package br.virtus.jfl.amiot.longse.tabs.playback

import br.virtus.jfl.amiot.longse.tabs.LongsePlayFragment

/** Go back to main UI when error happens. */
internal class GoBackOnErrorAction(val fragment: LongsePlaybackFragment) : () -> Unit {
    /**
     * Any message containing "415", even "4150", keeps this screen; otherwise go back only if the
     * parent is LongsePlayFragment.
     */
    override fun invoke() {
        // Ignore 415 error
        if (!LongsePlaybackFragment.getErrorMessage().contains("415", ignoreCase = false))
            (fragment.parentFragment as? LongsePlayFragment)?.goBack()
    }
}
