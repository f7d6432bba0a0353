/*
 * Runs before a page switch: it locks the fragment's controls and writes the page label.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

/**
 * Update the UI according to our current cameras/running players.
 * */
internal class PageWillChangeHandler(private val receiver: CamerasLivePreviewFragment) :
    (Int, Int) -> Unit {

    override fun invoke(newPage: Int, oldPage: Int) {
        with(receiver) {
            Log.d(
                "CamerasLivePreview",
                "onPageWillChange $oldPage -> $newPage"
            )

            setControlsLocked(true)

            paginationController?.apply {

                // newPage is zero-based, so page 0 shows as "1/" followed by pagerState.startPage.
                val noteTextContent = "${newPage + 1}/${pagerState.startPage}"
                binding!!.textViewPages.text = noteTextContent
            }
        }
    }
}
