/*
 * Ends a search: an empty searchResults reports a PlayerError to onPlaybackError, otherwise
 * onStateChanged receives Prepare; missing callbacks are skipped.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either

internal fun EzvizPlayer.publishSearchResult() {
    if (searchResults.isEmpty()) {
        onPlaybackError?.let { onPlaybackError ->
            onPlaybackError(Either.Right(PlayerError(this, 1153445, "")))
        }
    }
    else
        onStateChanged?.let { onStateChanged ->
            onStateChanged(Either.Left(Prepare(this)))
        }
}
