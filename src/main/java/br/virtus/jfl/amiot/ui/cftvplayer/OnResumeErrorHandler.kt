/*
 * Failure branch for resume results: only logs the error's message and code; the fragment is
 * unused.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

internal class OnResumeErrorHandler(private val fragment: CFTVPlaybackFragment) : (PlayerError) -> Unit {
    override fun invoke(error: PlayerError): Unit {
        Log.e("CFTVPlaybackFragment", "onResumeError - " + error.message + " : " + error.errorCode)
    }
}
