/*
 * Sends onSearchResult a CurrentTime built from rangeStart via copyCalendar, or with null when
 * rangeStart is unset; skipped without a callback.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.amiot.utils.Either
import br.virtus.amiot.utils.copyCalendar

internal fun EzvizPlayer.publishCurrentTime() {

    onSearchResult?.let { onSearchResult ->

        val calendar = rangeStart?.let { copyCalendar(it) }

        onSearchResult(Either.Left(CurrentTime(this, calendar)))
    }
}
