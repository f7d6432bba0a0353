/*
 * Sets up the fragment in order: players, then views, then reselects the page index stored in the
 * playback view model.
 */
package br.virtus.jfl.amiot.longse

/**
 * Fragment helper of LongseMainFragment.
 */
internal class LongseFragmentInit(private val fragment: LongseMainFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.initPlayers()
        fragment.initViews()
        fragment.selectPage(fragment.playbackViewModel().pageIndex)
    }
}
