/*
 * Orders Pgm items by codeNumber ascending, with compareValues ranking null codes first.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.Pgm

class PgmCodeComparator : Comparator<Pgm> {

    override fun compare(left: Pgm, right: Pgm): Int {
        return compareValues(left.codeNumber, right.codeNumber)
    }
}
