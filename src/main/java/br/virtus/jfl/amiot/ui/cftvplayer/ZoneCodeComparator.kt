package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.domain.Zone

/**
 * Orders zones by their code number.
 */
class ZoneCodeComparator : Comparator<Zone> {
    /**
     * Ascending by codeNumber; equal codes compare as 0.
     */
    override fun compare(lhs: Zone, rhs: Zone): Int
        = compareValues(lhs.codeNumber, rhs.codeNumber)
}
